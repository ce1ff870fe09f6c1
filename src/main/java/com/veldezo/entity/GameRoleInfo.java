/*
 * Mutable holder of thirteen role properties, all typed as String, with a getter and a setter each
 * and nothing else. No setter parses, trims or validates. Numeric-looking values such as levels,
 * coin totals and times therefore stay in whatever text form the host passes, and any unset
 * property reads as null.
 */
package com.veldezo.entity;

/**
 * The player's role, reported by the host game.
 */
public class GameRoleInfo {
    /**
     * Also a String in SDKPaymentInfo, so a role's serverId can be copied into a payment
     * unchanged.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Text, not a number: a reader that compares levels must parse it and handle null or
     * non-numeric input itself.
     */
    private String roleLevel;
    private String vipLevel;
    private String openid;
    private String roleType;
    /**
     * Stored exactly as given; nothing here fixes a time format, so the host's format is the one
     * passed on.
     */
    private String creationTime;
    private String levelUpTime;
    /**
     * A number held as text, with no range or format check, like the levels above.
     */
    private String totalCoin;
    private String sociaty;
    private String buildingLevel;

    public GameRoleInfo() {
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public String getLevelUpTime() {
        return levelUpTime;
    }

    public void setLevelUpTime(String levelUpTime) {
        this.levelUpTime = levelUpTime;
    }

    public String getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(String totalCoin) {
        this.totalCoin = totalCoin;
    }

    public String getSociaty() {
        return sociaty;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public String getBuildingLevel() {
        return buildingLevel;
    }

    public void setBuildingLevel(String buildingLevel) {
        this.buildingLevel = buildingLevel;
    }
}
