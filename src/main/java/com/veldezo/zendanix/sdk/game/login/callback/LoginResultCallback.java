/*
 * Declares the two outcomes a login or registration call reports back, each carrying the request
 * token so the caller can match a reply to its request.
 */
package com.veldezo.zendanix.sdk.game.login.callback;

import com.veldezo.zendanix.sdk.base.bean.UserInfo;

/**
 * Result of a login or registration request. tag is the request token (tracking text "id,count").
 */
public interface LoginResultCallback {

    void onSuccess(UserInfo userInfo, String tag);

    /**
     * @param errorCode -1 in general, -2 when registration needs an image code ("U_014")
     */
    void onFailure(int errorCode, String errorMsg, String tag);
}
