/*
 * Mutable holder of the init parameters; every field is null or false until set. The context field
 * is typed as Context, so the Activity requirement stated above is a rule for callers that the
 * type does not enforce.
 */
package com.veldezo.entity;

import android.content.Context;

import com.veldezo.listener.SDKListener;

/**
 * Init parameters from the host game. The context must be an Activity.
 */
public class SDKInitInfo {
    private Context context;
    private SDKListener sdkListener;
    private String appid;
    private String extStr;
    private boolean islandspace;
    private boolean debug;

    public SDKInitInfo() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public SDKListener getSdkListener() {
        return sdkListener;
    }

    public void setSdkListener(SDKListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public String getAppid() {
        return appid;
    }

    /**
     * Kept as given text; no format or emptiness check happens here.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }

    /** True for a landscape game. */
    public boolean islandspace() {
        return islandspace;
    }

    /**
     * Left unset, islandspace stays false, so a landscape game must call this.
     */
    public void setIslandspace(boolean islandspace) {
        this.islandspace = islandspace;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
