/*
 * Serializable holder of device and channel values, with numeric codes, ids and screen size as
 * ints and identifiers as Strings. Every field starts at 0 or null and is filled one setter at a
 * time. Several fields have setters but no getters: osVersion, the screen size, model, channelId
 * and the four channel params. Their values leave the object only through its serialized or
 * reflected form.
 */
package com.veldezo.zendanix.sdk.base.bean;

import java.io.Serializable;

/**
 * Device and channel data sent with every request (stored through ObjectStore).
 * networkType: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 wap, 5 other.
 */
public class DeviceInfo implements Serializable {
    /**
     * Java serialization compares this id when reading; changing it makes objects written under
     * the old id unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int packageId;
    private int platform;
    private int networkType;
    private int osVersion;
    private int screenWidth;
    private int screenHeight;
    private int gameId;
    private String mac;
    private String imei;
    private String imsi;
    private String serialNumber;
    private String androidId;
    private String model;
    private String channelId;
    private String channelParam1;
    private String channelParam2;
    private String channelParam3;
    private String channelParam4;

    public DeviceInfo() {
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getNetworkType() {
        return networkType;
    }

    /**
     * Stores any int; nothing here keeps it within the codes listed above.
     */
    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Kept as given; no normalisation of case or separators happens here.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * A String, unlike the int packageId and gameId, so a numeric channel id is kept as text.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelParam1(String channelParam1) {
        this.channelParam1 = channelParam1;
    }

    public void setChannelParam2(String channelParam2) {
        this.channelParam2 = channelParam2;
    }

    public void setChannelParam3(String channelParam3) {
        this.channelParam3 = channelParam3;
    }

    public void setChannelParam4(String channelParam4) {
        this.channelParam4 = channelParam4;
    }
}
