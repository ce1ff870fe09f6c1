/*
 * Turns SDK actions into statistics calls. Every public method first runs ensure, which fetches
 * the NetMethod singleton on the application context, copies the SDK's stored identity, channel,
 * game and package ids into it, and starts the module. The method then either builds a
 * ZendaNixTjEventInfo through newEvent and reports it, or calls a NetMethod helper directly.
 * Screen actions carry a process-wide sequence number from tjCount, so a click and its later
 * result can be matched. Failures are caught and printed per call.
 */
package com.veldezo.zendanix.sdk.base.share;

import android.content.Context;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import mobi.zendanix.sdk.util.MetaDataUtil;
import mobi.zendanix.tj.SdkConfig;
import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjExtInfo;
import mobi.zendanix.tj.ZendaNixTjSdk;
import mobi.zendanix.tj.upload.NetMethod;

/**
 * The SDK's bridge to the statistics module: builds the events of the login, register and other
 * screens, the account and role events and the online time, and hands them to NetMethod. Every
 * method does nothing for a null context and never throws, so statistics cannot break the UI.
 * Events are handed over under NetMethod's lock: it builds every event in one shared object, and
 * the module's start-up thread (ZendaNixTjSdk.init) reports its own events at the same time.
 */
public final class TjUtils {

    /** SDK version sent with every event (ZendaNixSDKManager.SDK_VERSION_NAME). */
    private static final String SDK_VERSION = "3.5.2";

    /** Platform channel label sent with every event (GameSdkManager.platformChannelLabel). */
    private static final String CHANNEL_LABEL = "sm";

    /**
     * Event key of every screen action and action result sent through userAction.
     */
    private static final String USER_ACTION = "smsdk_user_action";

    /** Sequence number pairing a click with its result; process-wide, starts at 1. */
    private static final AtomicInteger tjCount = new AtomicInteger(0);

    private TjUtils() {
    }

    /**
     * Starts the module if needed and sends the user action log.
     */
    public static void upLoad(Context context) {
        if (context == null) {
            return;
        }
        try {
            // ensure runs on every call, so the upload always goes out with the current ids.
            ensure(context).uploadUserActionNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A user action on a screen, without a result.
     */
    public static void clickEvent(Context context, String pageName, int actionId) {
        if (context == null) {
            return;
        }
        // A plain click gets the current time, a fresh sequence number, an empty result and no
        // message; the empty result is what sets it apart from a reported outcome.
        userAction(context, pageName, actionId, String.valueOf(System.currentTimeMillis()), getTjCount(context), "", null);
    }

    /**
     * The result of a user action, paired with its click by clickTime and eventNumber.
     */
    public static void clickEventAndResult(Context context, String pageName, int actionId, String clickTime,
                                           int eventNumber, boolean success, String message) {
        // Success is sent as "1" and failure as "0". clickTime and eventNumber must be the values
        // recorded for the click, for example split back out of combinationString.
        userAction(context, pageName, actionId, clickTime, eventNumber, success ? "1" : "0", message);
    }

    private static void userAction(Context context, String pageName, int actionId, String clickTime,
                                   int eventNumber, String result, String message) {
        if (context == null) {
            return;
        }
        try {
            // ensure comes first, so the module is started and configured before the event is
            // handed over.
            NetMethod nm = ensure(context);
            ZendaNixTjEventInfo eventInfo = newEvent(USER_ACTION);
            ZendaNixTjExtInfo ext = eventInfo.getExtInfo();
            ext.setPageName(pageName);
            ext.setActionId(String.valueOf(actionId));
            ext.setClickTime(clickTime);
            ext.setUserActionEventNumber(String.valueOf(eventNumber));
            ext.setActionResult(result);
            ext.setActionMessage(message);
            // Locked on the singleton because NetMethod fills every event into one shared object.
            // This path uses reportCachedEvent, while the account and stay events use reportEvent.
            synchronized (nm) {
                nm.reportCachedEvent(eventInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The next sequence number of a user action.
     */
    public static int getTjCount(Context context) {
        // incrementAndGet makes the first number 1 and keeps numbers unique across threads; the
        // context is not used.
        return tjCount.incrementAndGet();
    }

    /**
     * "time,n": the click time and a new sequence number, handed through a request and split back
     * for clickEventAndResult.
     */
    public static String combinationString(Context context, long time) {
        // Example: a time of 5000 after two numbers have been handed out gives "5000,3".
        return time + "," + getTjCount(context);
    }

    public static void register(Context context, String loginAccount, String coreUser, String openId) {
        // register, login and logout differ only in the event key, and logout sends no open id.
        accountEvent(context, "register", loginAccount, coreUser, openId);
    }

    public static void login(Context context, String loginAccount, String coreUser, String openId) {
        accountEvent(context, "login", loginAccount, coreUser, openId);
    }

    public static void logout(Context context, String loginAccount, String coreUser) {
        accountEvent(context, "logout", loginAccount, coreUser, null);
    }

    public static void dayStay(Context context, String coreUser, String registerTime, String lastLoginTime) {
        if (context == null) {
            return;
        }
        try {
            NetMethod nm = ensure(context);
            // The user id goes at the event's top level and the two times go in its ext info.
            ZendaNixTjEventInfo eventInfo = newEvent("day_stay");
            eventInfo.setCoreUser(coreUser);
            eventInfo.getExtInfo().setRegisterTime(registerTime);
            eventInfo.getExtInfo().setLastLoginTime(lastLoginTime);
            synchronized (nm) {
                nm.reportEvent(eventInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the first online-time event of the account and starts the online timer.
     */
    public static void startOnline(Context context, String deviceId, String loginAccount, String coreUser) {
        if (context == null) {
            return;
        }
        try {
            NetMethod nm = ensure(context);
            synchronized (nm) {
                // Only the login event is handed over under the lock; the timer starts after the
                // lock is released.
                nm.onAccountLogin(loginAccount, deviceId, coreUser);
            }
            nm.startOnlineTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopOnline(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Goes through ensure, so stopping before any other call starts the module first;
            // destroy avoids that.
            ensure(context).stopOnlineTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the online timer; does not start the module when it was never started.
     */
    public static void destroy(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Checked first because ensure would start the module only to tear it down;
            // getInstanceOrThrow is reached only after init has run.
            if (ZendaNixTjSdk.isInitialized()) {
                NetMethod.getInstanceOrThrow().destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void thirdRegister(Context context, String loginAccount) {
        if (context == null) {
            return;
        }
        try {
            // thirdRegister, thirdLogin and thirdPayment pass straight to NetMethod, with no event
            // object and no lock.
            ensure(context).onRegisterAll(loginAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void thirdLogin(Context context, String loginAccount) {
        if (context == null) {
            return;
        }
        try {
            ensure(context).onLoginAll(loginAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void thirdPayment(Context context, int amount) {
        if (context == null) {
            return;
        }
        try {
            ensure(context).onPayAll(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Role events: third_role_create / third_role_level_up go to the ad tracker only, role_login
     * to the event log, role_rank / castle_rank to the collect endpoint.
     */
    public static void tjRoleInfo(Context context, String cpOpenId, String coreUser, String roleId, String roleName,
                                  String vipLevel, String roleLevel, String serverId, String serverName,
                                  String creationTime, String levelUpTime, String totalCoin, String sociaty,
                                  String buildingLevel, String eventKey) {
        if (context == null) {
            return;
        }
        try {
            NetMethod nm = ensure(context);
            // The two ad-tracker keys return before any event is built, passing only the role id
            // or the level.
            if ("third_role_create".equals(eventKey)) {
                nm.onCreateGameRole(roleId);
                return;
            }
            if ("third_role_level_up".equals(eventKey)) {
                nm.onUpdateLevel(roleLevel);
                return;
            }
            // Role login ids use the event's role-specific setters and the rest go into ext info;
            // buildingLevel is stored as the castle rank.
            ZendaNixTjEventInfo eventInfo = newEvent(eventKey);
            eventInfo.setRoleLoginOpenId(cpOpenId);
            eventInfo.setRoleLoginCoreUser(coreUser);
            ZendaNixTjExtInfo ext = eventInfo.getExtInfo();
            ext.setRoleId(roleId);
            ext.setRoleName(roleName);
            ext.setVipLevel(vipLevel);
            ext.setRoleLevel(roleLevel);
            ext.setServerId(serverId);
            ext.setServerName(serverName);
            ext.setRoleCreateTime(creationTime);
            ext.setRoleLevelUpTime(levelUpTime);
            ext.setTotalCoin(totalCoin);
            ext.setSociaty(sociaty);
            ext.setCastleRank(buildingLevel);
            synchronized (nm) {
                // An event with any key other than these three is built but not reported.
                if ("role_login".equals(eventKey)) {
                    nm.reportEvent(eventInfo);
                } else if ("role_rank".equals(eventKey) || "castle_rank".equals(eventKey)) {
                    nm.reportEventData(eventInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void accountEvent(Context context, String key, String loginAccount, String coreUser, String openId) {
        if (context == null) {
            return;
        }
        try {
            NetMethod nm = ensure(context);
            // openId may be null, as logout passes it.
            ZendaNixTjEventInfo eventInfo = newEvent(key);
            eventInfo.setLoginAccount(loginAccount);
            eventInfo.setCoreUser(coreUser);
            eventInfo.setOpenId(openId);
            synchronized (nm) {
                nm.reportEvent(eventInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event gets a fresh, empty ext info, so getExtInfo never returns null to the callers
     * above.
     */
    private static ZendaNixTjEventInfo newEvent(String key) {
        ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
        eventInfo.setEventKey(key);
        eventInfo.setExtInfo(new ZendaNixTjExtInfo());
        return eventInfo;
    }

    /**
     * NetMethod on the application context, configured from the SDK's state, with the module
     * started. The identify JSON is read again on each call, because it may be cached after the
     * first statistics call.
     */
    private static NetMethod ensure(Context context) {
        // NetMethod is always requested on the application context; a context with no application
        // context is used as it is.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NetMethod nm = NetMethod.getInstance(appContext);
        // Read from the SDK's object store through the caller's context. An empty value skips the
        // whole identify block and leaves the earlier ids in place.
        String identify = ObjectStore.getString(context, StringResources.DeviceKeys.sdkIdentifyKey);
        if (!TextUtils.isEmpty(identify)) {
            try {
                JSONObject json = new JSONObject(identify);
                String sdkId = json.optString("SDK_IDENTIFY");
                // The id is set and the config marked ready only when the id is non-empty and
                // differs from the current one, so repeated calls with the same identify do not
                // mark it again.
                if (!TextUtils.isEmpty(sdkId) && !sdkId.equals(nm.getSdkId())) {
                    nm.setSdkId(sdkId);
                    SdkConfig.getInstance().setReady(true);
                }
                // optString gives "" for a missing key, so an identify without these fields sets
                // them to empty strings.
                nm.setChannelId(json.optString("CHANNEL_ID"));
                nm.setChannelSdkVersion(json.optString("CHANNEL_VERSION"));
                nm.setSerialId(json.optString("SERIAL_ID"));
                nm.setSerialVersion(json.optString("SERIAL_VERSION"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        nm.setZendanixSdkVersion(SDK_VERSION);
        nm.setChannel(CHANNEL_LABEL);
        // The game id comes from manifest metadata and defaults to 1 when absent.
        nm.setGameId(MetaDataUtil.getInt(context, StringResources.MetaDataKeys.gameIdKey, 1));
        Object deviceInfo = ObjectStore.getObject(context, StringResources.DeviceKeys.deviceInfoKey);
        // A stored DeviceInfo takes precedence; otherwise the package id comes from metadata and
        // defaults to 0.
        if (deviceInfo instanceof DeviceInfo) {
            nm.setPackageId(((DeviceInfo) deviceInfo).getPackageId());
        } else {
            nm.setPackageId(MetaDataUtil.getInt(context, StringResources.MetaDataKeys.packageIdKey, 0));
        }
        // Runs last on every call, after every field is set.
        ZendaNixTjSdk.init(appContext);
        return nm;
    }
}
