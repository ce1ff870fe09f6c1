/*
 * Mutable bag of optional text values nested in ZendaNixTjEventInfo and written as its ext_info
 * object. Every field is a String, so numbers such as levels, coin totals or times travel as text,
 * and any field left null is omitted. Keys come from the event serializer's snake_case policy,
 * e.g. roleLevelUpTime becomes role_level_up_time and sociaty stays sociaty.
 */
package mobi.zendanix.tj;

import com.google.gson.annotations.SerializedName;

/**
 * Per-type fields of an event (sent as "ext_info"): receive time and count, user action fields,
 * role fields, account times and crash fields. Unset fields are left out of the JSON.
 */
public class ZendaNixTjExtInfo implements Cloneable {

    /**
     * Written as tj_receive_event_number and tj_receive_time.
     */
    private String tjReceiveEventNumber;
    private String tjReceiveTime;
    private String userActionEventNumber;
    private String pageName;
    private String actionId;
    private String clickTime;
    private String actionResult;
    private String actionMessage;
    private String roleId;
    private String roleName;
    private String vipLevel;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String roleCreateTime;
    private String roleLevelUpTime;
    private String totalCoin;
    private String sociaty;
    private String castleRank;
    private String registerTime;
    private String lastLoginTime;
    private String crashType;
    private String crashContent;
    /**
     * The given name matches what the snake_case policy yields, so the key is account either way.
     */
    @SerializedName("account")
    private String account;
    /**
     * Text here, while the enclosing event has an int networkType; both are written as
     * network_type, but in different JSON objects, so they do not clash.
     */
    private String networkType;
    private String key;

    /**
     * All fields start null, so a fresh instance serializes as {}.
     */
    public ZendaNixTjExtInfo() {
    }

    /**
     * Setters store the given value as is, null included, and a null removes the key from the
     * JSON.
     */
    public void setTjReceiveEventNumber(String tjReceiveEventNumber) {
        this.tjReceiveEventNumber = tjReceiveEventNumber;
    }

    public void setTjReceiveTime(String tjReceiveTime) {
        this.tjReceiveTime = tjReceiveTime;
    }

    public String getUserActionEventNumber() {
        return userActionEventNumber;
    }

    public void setUserActionEventNumber(String userActionEventNumber) {
        this.userActionEventNumber = userActionEventNumber;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public void setActionResult(String actionResult) {
        this.actionResult = actionResult;
    }

    public void setActionMessage(String actionMessage) {
        this.actionMessage = actionMessage;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setTotalCoin(String totalCoin) {
        this.totalCoin = totalCoin;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getCastleRank() {
        return castleRank;
    }

    public void setCastleRank(String castleRank) {
        this.castleRank = castleRank;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setCrashType(String crashType) {
        this.crashType = crashType;
    }

    public void setCrashContent(String crashContent) {
        this.crashContent = crashContent;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Package-private and shallow: every field is an immutable String, so the copy shares no state
     * that either side can change. The checked exception is passed up for
     * ZendaNixTjEventInfo.myClone to handle.
     */
    ZendaNixTjExtInfo myClone() throws CloneNotSupportedException {
        return (ZendaNixTjExtInfo) super.clone();
    }
}
