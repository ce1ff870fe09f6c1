/*
 * Plain mutable holder of game, packet and channel identifiers plus a device code, passed to a
 * collector.
 */
package com.veldezo.zendanix.sdk.game.device;

/**
 * 设备采集参数。
 */
public class DeviceParams {
    public int gameId;
    public int packetId;
    public String deviceCode;
    public String channelId;
    public String channelVer;
}
