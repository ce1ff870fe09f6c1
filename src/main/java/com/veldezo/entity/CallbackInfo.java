/*
 * Plain mutable holder of three strings, each null until its setter runs. The user id is text
 * here, whereas UserInfo keeps userId as an int, so filling this object from a UserInfo needs a
 * conversion.
 */
package com.veldezo.entity;

/**
 * The logged-in user handed to SDKListener.onLogin.
 */
public class CallbackInfo {
    private String userId;
    private String userAccount;
    private String tokenInfo;

    public CallbackInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(String tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
