package com.veldezo.listener;

import com.veldezo.entity.CallbackInfo;

/**
 * Results the SDK reports to the host game.
 */
public interface SDKListener {

    /** 0 = initialised. */
    void onInit(int code);

    /** 0 = logged in (info set); 201 = back pressed; 203 = register tapped (info null). */
    void onLogin(CallbackInfo info, int code);

    /** 0 = paid; 401, 402, 403 = payment plugin failures. */
    void onPay(int code);

    /** 0 = logged out. */
    void onLogout(int code);

    /** 0 = exit confirmed; 201 = exit cancelled. */
    void onExit(int code);
}
