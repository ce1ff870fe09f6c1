/*
 * Mutable holder of six text values, filled once by ZendaNixSDK.loadAppInfo from the keys
 * package_id, channel_id and channel_param1 to channel_param4 and read back through the getters.
 * Every field starts null, and a setter may put null back. The package id is held as text here,
 * unlike the int packageId of ZendaNixTjEventInfo.
 */
package mobi.zendanix.sdk.app;

/**
 * The channel data a packer writes into the APK (asset zendanix/app_info.json). A value the file
 * does not hold is null.
 */
public class AppInfo {
    private String packageId;
    private String channelId;
    /**
     * channelParam1 to channelParam4 take channel_param1 to channel_param4 in that order.
     */
    private String channelParam1;
    private String channelParam2;
    private String channelParam3;
    private String channelParam4;

    public AppInfo() {
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelParam1() {
        return channelParam1;
    }

    public void setChannelParam1(String channelParam1) {
        this.channelParam1 = channelParam1;
    }

    public String getChannelParam2() {
        return channelParam2;
    }

    public void setChannelParam2(String channelParam2) {
        this.channelParam2 = channelParam2;
    }

    public String getChannelParam3() {
        return channelParam3;
    }

    public void setChannelParam3(String channelParam3) {
        this.channelParam3 = channelParam3;
    }

    public String getChannelParam4() {
        return channelParam4;
    }

    public void setChannelParam4(String channelParam4) {
        this.channelParam4 = channelParam4;
    }
}
