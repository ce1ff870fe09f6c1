/*
 * Stand-in for the host game's Cocos2d-x Activity bridge (org.cocos2dx.lua.AppInterface): holds the
 * game Activity and hands Lua calls to the IHandler class of the given name in this package. Not
 * part of the SDK.
 */
package org.cocos2dx.lua;

import android.app.Activity;

public class AppInterface {

    private static Activity currentActivity;

    public Activity _activity;

    public AppInterface(Activity activity) {
        this._activity = activity;
        currentActivity = activity;
    }

    public static Activity getActivity() {
        return currentActivity;
    }

    /**
     * Creates the handler class org.cocos2dx.lua.&lt;handlerName&gt; and passes the call on.
     */
    public String call(String handlerName, String fun, String arg, String key) throws Exception {
        Class<?> type = Class.forName(AppInterface.class.getPackage().getName() + "." + handlerName);
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        IHandler handler = (IHandler) constructor.newInstance();
        return handler.handle(this, fun, arg, key);
    }
}
