/*
 * Static facade over the NetMethod singleton. init must come first: until it runs, the lifecycle
 * hooks and getOAID return without touching NetMethod, and getDeviceKey is the one call that does
 * not check it. init does its quick setup on the caller's thread and the slow start-up reporting
 * on a daemon thread, so lifecycle calls may arrive while start-up is still running.
 */
package mobi.zendanix.tj;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import mobi.zendanix.tj.upload.NetMethod;
import mobi.zendanix.tj.util.DeviceKeyUtil;

/**
 * Entry of the statistics module: starts NetMethod once, forwards the host's lifecycle to the
 * online timer and hands out the OAID and device key for the SDK's own requests.
 */
public final class ZendaNixTjSdk {

    private static boolean initialized;

    private ZendaNixTjSdk() {
    }

    /**
     * First call only: creates NetMethod on the application context, reports uncaught exceptions
     * as crash events and, on a background thread (fetching the OAID may sleep), starts the ad
     * SDKs and sends start_app, activate and any crash log left by an earlier launch.
     */
    public static void init(Context context) {
        synchronized (ZendaNixTjSdk.class) {
            if (initialized) {
                return;
            }
            // Set before any setup work, so a second call returns at once, even while the first is
            // still running or after it failed.
            initialized = true;
        }
        // The application context outlives any activity passed in; the passed context is the
        // fallback when there is none.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final NetMethod nm = NetMethod.getInstance(appContext);

        // Kept so that each crash still reaches the handler that was installed before this one.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    // Reported before the crash is handed on, since the earlier handler may end
                    // the process.
                    nm.reportCrash(e.getClass().getName(), Log.getStackTraceString(e), null);
                } catch (Throwable ignored) {
                    // the crash itself is handed on below
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });

        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // These steps run in this order on one thread, so the start-up events below
                    // are sent only after every step returned without throwing; any exception
                    // skips the rest.
                    nm.initOaidLibrary(1000);
                    if (appContext instanceof Application) {
                        nm.initAdPlatforms((Application) appContext);
                    }
                    nm.initAdPlatformsExtra(null);
                    nm.initTjSdk();
                    nm.initChannelSdk();
                    // NetMethod builds every event in one shared object and keeps the last line
                    // in a field, while the caller's thread goes on reporting its own events:
                    // these run under NetMethod's lock, as TjUtils' calls do, so a start-up event
                    // cannot take the place of the caller's.
                    synchronized (nm) {
                        nm.reportStartApp(event("start_app"));
                        nm.reportActivate(event("activate"));
                        nm.checkCrashFlag();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "ZendanixTjInit");
        // A daemon thread, so it does not keep the process alive.
        starter.setDaemon(true);
        starter.start();
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Restarts the online timer when an account is logged in.
     */
    public static void onResume(Activity activity) {
        if (!isInitialized()) {
            return;
        }
        NetMethod nm = NetMethod.getInstanceOrThrow();
        // TextUtils.isEmpty covers both null and "", so no timer runs before an account is known.
        if (!TextUtils.isEmpty(nm.getLoginAccount())) {
            nm.startOnlineTimer();
        }
    }

    /**
     * Stops the online timer and sends the user action log.
     */
    public static void onPause(Activity activity) {
        if (!isInitialized()) {
            return;
        }
        NetMethod nm = NetMethod.getInstanceOrThrow();
        nm.stopOnlineTimer();
        nm.uploadUserActionNow();
    }

    /**
     * The device's OAID, "" until it is known.
     */
    public static String getOAID() {
        if (!isInitialized()) {
            return "";
        }
        String oaid = NetMethod.getInstanceOrThrow().getMsaOAID();
        return oaid == null ? "" : oaid;
    }

    public static String getDeviceKey(Context context) {
        return DeviceKeyUtil.getDeviceKey(context);
    }

    /**
     * Each start-up event gets its own new object and its own empty extra info.
     */
    private static ZendaNixTjEventInfo event(String key) {
        ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
        eventInfo.setEventKey(key);
        eventInfo.setExtInfo(new ZendaNixTjExtInfo());
        return eventInfo;
    }
}
