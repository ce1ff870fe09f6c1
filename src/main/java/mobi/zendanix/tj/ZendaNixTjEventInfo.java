/*
 * Mutable data object filled through its setters and turned into JSON by EventSerializer; it has
 * no logic beyond its accessors and copying. Text fields left null drop out of the JSON, while the
 * int and long fields always appear, as 0 when never set. myClone gives a caller a separate event
 * to change, with its extra info copied as well, so the original's fields and ext_info stay as
 * they were.
 */
package mobi.zendanix.tj;

import com.google.gson.annotations.SerializedName;

/**
 * One statistics event as it is sent: the event key, the SDK/channel/game fields, the login and
 * role state, the device fields and the per-type extra info. Serialized by EventSerializer with
 * snake_case names; null fields are left out. The two GDT fields are configuration only and are
 * never sent.
 */
public class ZendaNixTjEventInfo implements Cloneable {

    /**
     * Written as event_key; ZendaNixTjSdk.event sets it to keys such as start_app and activate.
     */
    private String eventKey;
    private String sdkId;
    private String channelId;
    private String channelLabel;
    private String channelVersion;
    private String sdkVersion;
    private String appVersion;
    private String gameName;
    private String packageName;
    private String loginAccount;
    private String loginTime;
    private String coreUser;
    private String openId;
    private String roleLoginCoreUser;
    private String roleLoginOpenId;
    private String checkKey;
    private String channelInfo;
    private String channelAlter;
    private String mac;
    private String imei;
    private String imsi;
    private String deviceCode;
    private String androidId;
    private String serialNumber;
    private String model;
    private String carrierName;
    private String osVersionRelease;
    private String deviceKey;
    /**
     * The explicit name overrides the snake_case policy, which would write msaOAID as msa_o_a_i_d.
     */
    @SerializedName("msa_oaid")
    private String msaOAID;
    /**
     * Gson skips transient fields when it writes and when it reads, so these two never appear in
     * the event JSON; super.clone still copies them.
     */
    private transient String gdtUserActionSetId;
    private transient String gdtAppSecretKey;
    /**
     * Primitives cannot be null, so gameId through ramLeft are always serialized, e.g. an event
     * whose gameId was never set sends "game_id":0.
     */
    private int gameId;
    private int packageId;
    private int osVersion;
    private int platform;
    private int networkType;
    private int screenWidth;
    private int screenHeight;
    private long ram;
    private long ramLeft;

    /**
     * Named explicitly as ext_info, so the key stays the same even under another naming policy.
     */
    @SerializedName("ext_info")
    private ZendaNixTjExtInfo extInfo;

    /**
     * Every new event starts with an empty extra-info object, which Gson writes as "ext_info":{};
     * only setExtInfo(null) makes the key disappear.
     */
    public ZendaNixTjEventInfo() {
        extInfo = new ZendaNixTjExtInfo();
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getCoreUser() {
        return coreUser;
    }

    public void setCoreUser(String coreUser) {
        this.coreUser = coreUser;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRoleLoginCoreUser() {
        return roleLoginCoreUser;
    }

    public void setRoleLoginCoreUser(String roleLoginCoreUser) {
        this.roleLoginCoreUser = roleLoginCoreUser;
    }

    public String getRoleLoginOpenId() {
        return roleLoginOpenId;
    }

    public void setRoleLoginOpenId(String roleLoginOpenId) {
        this.roleLoginOpenId = roleLoginOpenId;
    }

    public void setCheckKey(String checkKey) {
        this.checkKey = checkKey;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * Null unless a caller sets it, and null values are omitted, so channel_alter appears only in
     * events where it was set.
     */
    public String getChannelAlter() {
        return channelAlter;
    }

    public void setChannelAlter(String channelAlter) {
        this.channelAlter = channelAlter;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setOsVersionRelease(String osVersionRelease) {
        this.osVersionRelease = osVersionRelease;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setMsaOAID(String msaOAID) {
        this.msaOAID = msaOAID;
    }

    public String getGdtUserActionSetId() {
        return gdtUserActionSetId;
    }

    public String getGdtAppSecretKey() {
        return gdtAppSecretKey;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setRam(long ram) {
        this.ram = ram;
    }

    public void setRamLeft(long ramLeft) {
        this.ramLeft = ramLeft;
    }

    /**
     * Returns the live object, not a copy, so setting fields on it changes this event directly.
     */
    public ZendaNixTjExtInfo getExtInfo() {
        return extInfo;
    }

    /**
     * Stores the given object itself, so later changes made through the caller's reference show in
     * this event.
     */
    public void setExtInfo(ZendaNixTjExtInfo extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * A copy with its own copy of the extra info, so changing the copy leaves this event as it
     * was. Null when cloning fails.
     */
    public ZendaNixTjEventInfo myClone() {
        try {
            // super.clone copies every field by reference; the String fields are immutable, so
            // only extInfo needs its own copy.
            ZendaNixTjEventInfo copy = (ZendaNixTjEventInfo) super.clone();
            if (extInfo != null) {
                // With a null extInfo the copy keeps null too, because super.clone already copied
                // that reference.
                copy.extInfo = extInfo.myClone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes without Cloneable, and this class
            // implements it.
            e.printStackTrace();
            return null;
        }
    }
}
