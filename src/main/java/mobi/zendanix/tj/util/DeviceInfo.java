/*
 * Plain mutable holder of device fields that DeviceUtil.getDeviceInfo creates once per call and
 * fills in. Nothing here checks or copies the values. String fields are null and numbers 0 until a
 * setter runs.
 */
package mobi.zendanix.tj.util;

/**
 * Device fields the statistics module attaches to every event (filled by DeviceUtil).
 */
public class DeviceInfo {

    /**
     * imsi, imei and serialNumber are "" unless DeviceUtil could read them with READ_PHONE_STATE
     * below Android 10; they then hold whatever was returned, null included.
     */
    private String imsi;
    private String imei;
    /**
     * Settings.Secure.ANDROID_ID, or "" when reading it throws; it stays null when DeviceUtil got
     * no Context.
     */
    private String androidId;
    private String serialNumber;
    /**
     * The wlan0 hardware address as upper-case hex pairs joined by colons, e.g. bytes 0x0A and
     * 0x1B give 0A:1B, or "" when it cannot be read.
     */
    private String mac;
    private String model;
    /**
     * Network operator name, "" when there is no TelephonyManager or it returns null.
     */
    private String carrierName;
    private String osVersionRelease;
    /**
     * DeviceUtil leaves gameId and packageId at 0, so a caller has to set them.
     */
    private int gameId;
    private int packageId;
    /**
     * Build.VERSION.SDK_INT, e.g. 29 on Android 10, while osVersionRelease holds the release text.
     */
    private int osVersion;
    /**
     * Always 1 when filled by DeviceUtil.
     */
    private int platform;
    /**
     * One of the codes 0 to 5 from DeviceUtil.getNetworkType.
     */
    private int networkType;
    /**
     * Width and height in pixels, taken from the display metrics.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Total device memory in bytes from MemoryInfo.totalMem, not the free amount; 0 if it could
     * not be read.
     */
    private long ram;

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getOsVersionRelease() {
        return osVersionRelease;
    }

    public void setOsVersionRelease(String osVersionRelease) {
        this.osVersionRelease = osVersionRelease;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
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

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public long getRam() {
        return ram;
    }

    public void setRam(long ram) {
        this.ram = ram;
    }
}
