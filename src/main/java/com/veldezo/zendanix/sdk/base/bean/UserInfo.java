/*
 * Serializable mirror of a user answer from the backend: mostly Strings, plus ints for sex, level,
 * verifyExpire and userId and a boolean needContact. Strings start null, ints 0 and the boolean
 * false, so an absent value reads as its default. Many fields, such as qq, email, state, exp and
 * score, have setters but no getters. Their values leave the object only through its serialized
 * form or reflection.
 */
package com.veldezo.zendanix.sdk.base.bean;

import java.io.Serializable;

/**
 * A user account as the backend answers it (code "0" = valid login); stored as JSON.
 */
public class UserInfo implements Serializable {
    /**
     * Java serialization compares this id when reading back a stored object; changing it makes
     * earlier copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Held as text, so a success test compares it with "0" through equals; comparing with == would
     * test references, not content.
     */
    private String code;
    private String message;
    private String phone;
    private String qq;
    private String email;
    private String bbsId;
    private String nickname;
    private String state;
    private String exp;
    private String coreUser;
    private String sessionId;
    /**
     * Write-only here; nothing in this class ties it to any stored device key.
     */
    private String deviceCode;
    /**
     * Separate from userId and loginAccount; the three are set independently and never derived
     * from one another here.
     */
    private String openId;
    private String wybDollars;
    /**
     * Stored as the given text; no decoding or expiry check happens in this class.
     */
    private String loginAuth;
    private String coinPassword;
    private String realName;
    private String identificationCard;
    private String score;
    /**
     * phone, mobile and loginPhone are three separate fields, each filled only by its own setter,
     * and none falls back to another.
     */
    private String mobile;
    private String loginAccount;
    private String headIcon;
    private String showUser;
    private String isRegister;
    private String doubtableId;
    private String doubtable;
    private String service;
    private String loginPhone;
    private int sex;
    private int level;
    /**
     * An int with no unit given in this class; it reads 0 until set.
     */
    private int verifyExpire;
    /**
     * An int here but a String in CallbackInfo, so passing the id to the host takes a conversion.
     * A value of 0 means it was never set, unless the backend itself sent 0.
     */
    private int userId;
    /**
     * False until set, so an answer that never sets it reads as not needing contact.
     */
    private boolean needContact;

    public UserInfo() {
    }

    public String getCode() {
        return code;
    }

    /**
     * Any text is accepted, null included; nothing here checks it against the success code.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getCoreUser() {
        return coreUser;
    }

    public void setCoreUser(String coreUser) {
        this.coreUser = coreUser;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setWybDollars(String wybDollars) {
        this.wybDollars = wybDollars;
    }

    public String getLoginAuth() {
        return loginAuth;
    }

    public void setLoginAuth(String loginAuth) {
        this.loginAuth = loginAuth;
    }

    public String getCoinPassword() {
        return coinPassword;
    }

    public void setCoinPassword(String coinPassword) {
        this.coinPassword = coinPassword;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentificationCard() {
        return identificationCard;
    }

    public void setIdentificationCard(String identificationCard) {
        this.identificationCard = identificationCard;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public void setDoubtableId(String doubtableId) {
        this.doubtableId = doubtableId;
    }

    public void setDoubtable(String doubtable) {
        this.doubtable = doubtable;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVerifyExpire(int verifyExpire) {
        this.verifyExpire = verifyExpire;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Takes any int, zero or negative included, with no check.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean getNeedContact() {
        return needContact;
    }

    public void setNeedContact(boolean needContact) {
        this.needContact = needContact;
    }
}
