/*
 * Mutable order holder passed to sdkPay, with identifiers and names as Strings and money and rate
 * as ints. The ints default to 0 and the Strings to null, so an unset amount reads as 0 rather
 * than as absent.
 */
package com.veldezo.entity;

/**
 * An order the host game asks the SDK to pay.
 */
public class SDKPaymentInfo {
    private String serverId;
    private String cpOrderId;
    private int money;
    private int rate;
    private String gameGold;
    private String roleName;
    private String serverName;

    public SDKPaymentInfo() {
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    /**
     * The host's own order id, kept as given with no uniqueness or emptiness check.
     */
    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Stores any int, zero or negative included; no range check or unit conversion happens here.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getGameGold() {
        return gameGold;
    }

    public void setGameGold(String gameGold) {
        this.gameGold = gameGold;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
