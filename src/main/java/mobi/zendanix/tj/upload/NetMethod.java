/*
 * Collects app, account and device fields into one shared event template and sends each event
 * along one of three routes. Lifecycle events such as start, activate, login and crash are
 * appended as lines to a log file that a background executor hands to FileUploader, and persisted
 * first-run and crash flags are cleared once an upload succeeds. Rank and heartbeat events are
 * encoded and posted directly, kept in a JSON file until a later post succeeds, and retried using
 * an in-memory attempt count. User-action events go to a separate log file, which a timer tick or
 * an account login pushes out. Account, register and pay calls are also passed on to several ad
 * tracker classes configured from manifest meta-data, and entry points that call
 * getInstanceOrThrow need getInstance(Context) to have run first.
 */
package mobi.zendanix.tj.upload;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;

import java.util.Iterator;

import mobi.zendanix.tj.ZendaNixTjEventInfo;
import mobi.zendanix.tj.ZendaNixTjExtInfo;
import mobi.zendanix.tj.EventSerializer;
import mobi.zendanix.tj.OaidHelper;
import mobi.zendanix.tj.SdkConfig;
import mobi.zendanix.tj.codec.DataCodec;
import mobi.zendanix.tj.report.model.FailEventData;
import mobi.zendanix.tj.tracker.AccountTracker;
import mobi.zendanix.tj.tracker.ChannelKeyTracker;
import mobi.zendanix.tj.tracker.GdtTracker;
import mobi.zendanix.tj.tracker.KuaishouTracker;
import mobi.zendanix.tj.tracker.ToutiaoTracker;
import mobi.zendanix.tj.tracker.UcTracker;
import mobi.zendanix.tj.util.DeviceInfo;
import mobi.zendanix.tj.util.DeviceKeyUtil;
import mobi.zendanix.tj.util.DeviceUtil;
import mobi.zendanix.tj.util.FileUploader;
import mobi.zendanix.tj.util.SpHelper;
import mobi.zendanix.tj.util.MetaDataReader;
import mobi.zendanix.tj.util.Logger;
import mobi.zendanix.tj.util.Md5Util;
import mobi.zendanix.tj.util.EventExecutor;
import mobi.zendanix.tj.util.UserActionExecutor;
import mobi.zendanix.tj.util.UploadExecutor;
import mobi.zendanix.tj.util.HttpUploader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求相关的方法
 */
public class NetMethod {

    public static final String TAG = "NetMethod:";
    /**
     * Static and shared by the whole process; setSdkId is the only method that writes it.
     */
    public static Boolean sdkEnabled;
    private static NetMethod instance;
    private static final boolean debugEnabled = Logger.DEBUG;

    private static final String[] adChannels = new String[]{"huichuan", "baidu_info", "inmobi"};
    /**
     * Each switch gates one of the account forwarding methods below; while a switch is false, its
     * method does nothing even when given a non-empty id.
     */
    private static boolean registerEnabled = false;
    private static boolean loginSuccessEnabled = false;
    private static boolean gdtEnabled = false;
    private static boolean onRegisterEnabled = false;
    private static boolean onLoginEnabled = false;
    private static boolean wxEnabled = false;
    private static boolean ksEnabled = false;
    private static boolean ttEnabled = false;

    private Context context;
    /**
     * Guards the one-time device reread that buildEventInfo does once SdkConfig reports ready;
     * nothing resets it.
     */
    private boolean initialized;

    /**
     * 在线计时器
     */
    private OnlineTimer onlineTimer;
    /**
     * Per-account key, rebuilt on each account login as this prefix plus the account; the timer
     * callback reads it, though reportOnlineTime does not use its arguments.
     */
    private String onlineTimeKey = "online_time_";

    private boolean pendingFlag = false;

    private boolean started;

    private String sdkId;

    private String channelId;

    private String channelInfo;

    private String channelAlter;

    private String checkKey;

    private String deviceCode;

    private String loginIdCache = "";
    private String roleIdCache = "";
    private String serverIdCache = "";

    private String zendanixSdkVersion = "";

    private String channelSdkVersion = "";

    private String appVersion = "";

    private String channel = "";

    private String loginTime;

    private String loginAccount;

    private String coreUser;

    private String openId;

    private String roleLoginCoreUser;

    private String roleLoginOpenId;

    private int roleRankCount;

    private int castleRankCount;

    private int onlineCount;

    private int totalCount;

    private int successCount;

    private String gameName;

    private String packageName;

    private int gameId;

    private int packageId;

    private String msaOAID;

    private boolean oaidFinished;

    private String extChannelId;

    private String extChannelVersion;

    private String serialId;

    private String serialVersion;

    private String subjectId;

    private String platform;

    private int gameIdExt;

    private int packageIdExt;

    private String deviceCodeExt;

    private String imei;

    private String imsi;

    private String mac;

    private String androidId;

    private String androidSerialNumber;

    private String doubtableId;

    private String pyId;

    private String pyVersion;

    private int amount;

    private String coreUserExt;

    private String coOrderId;

    private int roleServerId;

    private String openIdExt;

    private int ratio;

    private String coinName;

    private String appId;

    private ExtraInfo otherExt;

    /**
     * Counts user-action events built in this process; buildEventInfo pre-increments it, so the
     * first user action carries "1".
     */
    private int tjReceiveEventNumber;

    /**
     * Shared template reused by every buildEventInfo call; fields set on the first call persist,
     * and callers receive a clone.
     */
    private ZendaNixTjEventInfo eventInfo;

    private String appSecret;

    private String appKey;

    private OaidHelper oaidHelper;

    /**
     * Serialized JSON of the most recent log-file event; each report method writes it and then
     * reads it straight back for the upload.
     */
    private String lastEventData;

    private String userActionData;

    /**
     * Attempt cap for one direct-post chain: the count starts at 1 on the first post, so one
     * failure resends and a second failure ends the chain.
     */
    private final int retryLimit = 2;

    /**
     * In-memory map from hashed event key to the attempts made in the current chain; it starts
     * empty in each process, so events reloaded from the file count as zero and can be resent.
     */
    private JSONObject failedEvents = new JSONObject();

    /**
     * Name of the file that holds unsent direct-post events as a JSON object mapping each hashed
     * key to its encoded payload.
     */
    private final String tjDataFileName = Md5Util.md5("ZendanixTjData");

    /**
     * Latest snapshot from DeviceUtil, replaced whole by each initDeviceInfo call.
     */
    private DeviceInfo deviceInfo;

    private String initKey = "";

    private String initChannelId = "";

    private final int maxSendCount = 3;

    private int sendCount = 3;

    private NetMethod(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: the first caller's context is kept for the life of the process, and
     * contexts passed later are ignored.
     */
    public static NetMethod getInstance(Context context) {
        if (instance == null) {
            synchronized (NetMethod.class) {
                if (instance == null) {
                    instance = new NetMethod(context);
                }
            }
        }
        return instance;
    }

    /**
     * Every path that goes through getInstanceOrThrow requires getInstance to have run first.
     */
    public static NetMethod getInstanceOrThrow() {
        // Cannot create the instance itself because no Context is passed here.
        if (instance == null) {
            throw new IllegalArgumentException("You should use getInstance(Context context) to initialize NetMethod.");
        } else {
            return instance;
        }
    }

    /**
     * 获取SDK版本号
     */
    public String getZendanixSdkVersion() {
        return zendanixSdkVersion;
    }

    public void setZendanixSdkVersion(String zendanixSdkVersion) {
        this.zendanixSdkVersion = zendanixSdkVersion;
    }

    /**
     * 获取渠道版本号
     */
    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    /**
     * 获取游戏名称
     */
    public String getGameName() {
        // Prefers the application label from the package manager; if the lookup throws or gives an
        // empty label, the value last set through setGameName is returned instead.
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager();
            appName = context.getApplicationInfo().loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(appName)) {
            gameName = appName;
        }
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * 获取包名
     */
    public String getPackageName() {
        // Reads the package name from the context on every call, so a value passed to
        // setPackageName is overwritten by the next get.
        packageName = context.getPackageName();
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getMsaOAID() {
        return msaOAID;
    }

    public void setMsaOAID(String msaOAID) {
        this.msaOAID = msaOAID;
    }

    public boolean isOaidFinished() {
        return oaidFinished;
    }

    public void setOaidFinished(boolean finishOAID) {
        this.oaidFinished = finishOAID;
    }

    public String getSdkId() {
        return sdkId;
    }

    /**
     * The sdk id also decides sdkEnabled, which gates every user action method. Before this
     * setter runs, sdkEnabled is null and counts as disabled.
     */
    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
        sdkEnabled = SdkUtils.isUserActionEnabled(sdkId);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getChannelAlter() {
        return channelAlter;
    }

    public void setChannelAlter(String channelAlter) {
        this.channelAlter = channelAlter;
    }

    public String getCheckKey() {
        return checkKey;
    }

    public void setCheckKey(String checkKey) {
        this.checkKey = checkKey;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void onInit(Context context) {
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getCoreUser() {
        return coreUser;
    }

    public void setCoreUser(String coreUser) {
        this.coreUser = coreUser;
    }

    public String getRoleLoginOpenId() {
        return roleLoginOpenId;
    }

    public void setRoleLoginOpenId(String roleLoginOpenId) {
        this.roleLoginOpenId = roleLoginOpenId;
    }

    public String getRoleLoginCoreUser() {
        return roleLoginCoreUser;
    }

    public void setRoleLoginCoreUser(String roleLoginCoreUser) {
        this.roleLoginCoreUser = roleLoginCoreUser;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public static void debugLog(String msg) {
        if (debugEnabled) {
            Logger.debug(msg);
        }
    }

    public static void logError(String msg) {
        Logger.error(msg);
    }

    /**
     * A first start means the "start_device_id" preference is still empty; clearStartFlags sets it
     * only after a successful log upload, so start_app is reported again on each launch until one
     * upload succeeds.
     */
    private boolean isFirstStart(Context context) {
        boolean isFirst = false;
        String lastVersion = SpHelper.getInstance(context).getString("start_device_id", "");
        if (TextUtils.isEmpty(lastVersion)) {
            //说明还没有保存设备各种codec和id，也即第一次启动
            isFirst = true;
        }
        return isFirst;
    }

    /**
     * 如果之前保存的设备id为空，则认为是第一次激活
     *
     * @param context
     * @return true:如果isFirst为true表示是第一次激活
     */
    protected boolean isFirstDevice(Context context) {
        boolean isFirst = false;
        // Works like isFirstStart but with the "device_id" preference, which clearStartFlags sets
        // once an upload succeeds while the activate flag is pending.
        String deviceId = SpHelper.getInstance(context).getString("device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            //说明还没有保存设备各种codec和id，也即第一次激活
            isFirst = true;
        }
        return isFirst;
    }

    /**
     * Rereads device details and fills in the configured game and package ids. Null IMSI, IMEI,
     * Android id and serial become empty strings, so they serialize as blanks and IMEI and IMSI
     * add nothing to the device-code string instead of the text "null". MAC is left as returned,
     * and the field becomes null if DeviceUtil returns null.
     */
    private DeviceInfo initDeviceInfo(Context context) {
        deviceInfo = DeviceUtil.getDeviceInfo(context);
        if (deviceInfo != null) {
            deviceInfo.setGameId(getGameId());
            deviceInfo.setPackageId(getPackageId());

            if (deviceInfo.getImsi() == null) {
                deviceInfo.setImsi("");
            }
            if (deviceInfo.getImei() == null) {
                deviceInfo.setImei("");
            }

            if (deviceInfo.getAndroidId() == null) {
                deviceInfo.setAndroidId("");
            }

            if (deviceInfo.getSerialNumber() == null) {
                deviceInfo.setSerialNumber("");
            }
        }
        return deviceInfo;
    }

    /**
     * 首次启动时上报启动事件
     *
     * @param eventInfo
     */
    public void reportStartApp(ZendaNixTjEventInfo eventInfo) {
        // The argument's event key only labels the debug log; the event itself is always built as
        // start_app with no extra info.
        if (isFirstStart(context)) {
            // 第一次，保存标志
            if (deviceInfo == null) {
                initDeviceInfo(context);
            }
            // This pending flag is what lets clearStartFlags mark the start as done after the
            // upload succeeds.
            SpHelper.getInstance(context).putString("tj_event_start_app", "1");
            lastEventData = EventSerializer.toJson(buildEventInfo("start_app", null));
            uploadLog(eventInfo.getEventKey(), lastEventData, true);
        }
    }

    /**
     * @param eventKey
     * @return a copy of the shared event, taken under the lock, so serializing it cannot mix in
     * another thread's event
     */
    public synchronized ZendaNixTjEventInfo buildEventInfo(String eventKey, ZendaNixTjExtInfo ext) {
        // Static identity fields are copied only when the template is first created, so later
        // calls to setSdkId, setChannelId and similar setters do not reach events built
        // afterwards.
        if (eventInfo == null) {
            eventInfo = new ZendaNixTjEventInfo();
            eventInfo.setSdkId(getSdkId());
            eventInfo.setChannelId(getChannelId());
            eventInfo.setChannelLabel(getChannel());
            eventInfo.setChannelVersion(getChannelSdkVersion());
            eventInfo.setSdkVersion(getZendanixSdkVersion());
            eventInfo.setAppVersion(getAppVersion());
            eventInfo.setGameName(getGameName());
            eventInfo.setPackageName(getPackageName());
            eventInfo.setGameId(getGameId());
            eventInfo.setPackageId(getPackageId());
        }

        // Account and role identity is refreshed on every call, so events reflect the latest login
        // and the clearing that reportEvent does on logout.
        eventInfo.setEventKey(eventKey);
        eventInfo.setLoginAccount(getLoginAccount());
        eventInfo.setLoginTime(getLoginTime());
        eventInfo.setCoreUser(getCoreUser());
        eventInfo.setOpenId(getOpenId());
        eventInfo.setRoleLoginCoreUser(getRoleLoginCoreUser());
        eventInfo.setRoleLoginOpenId(getRoleLoginOpenId());
        eventInfo.setCheckKey(getCheckKey());
        eventInfo.setChannelInfo(getChannelInfo());

        // Start, activate and crash events, or a missing snapshot, force a fresh device read and a
        // new device code: the Md5Util hash of MAC, IMEI and IMSI joined in that order. Other
        // events reuse the snapshot, apart from one reread once SdkConfig reports ready.
        if (deviceInfo == null || "start_app".equals(eventKey) ||
                "activate".equals(eventKey) || "crash".equals(eventKey)) {
            initDeviceInfo(context);
            setDeviceCode(Md5Util.md5(deviceInfo.getMac() + deviceInfo.getImei() + deviceInfo.getImsi()));
        } else if (SdkConfig.getInstance().isReady() && !initialized) {
            initialized = true;
            initDeviceInfo(context);
        }
        if (deviceInfo != null) {
            eventInfo.setMac(deviceInfo.getMac());
            eventInfo.setImei(deviceInfo.getImei());
            eventInfo.setImsi(deviceInfo.getImsi());
            eventInfo.setDeviceCode(getDeviceCode());

            eventInfo.setAndroidId(deviceInfo.getAndroidId());
            eventInfo.setSerialNumber(deviceInfo.getSerialNumber());

            eventInfo.setModel(deviceInfo.getModel());
            eventInfo.setRam(deviceInfo.getRam());
            eventInfo.setCarrierName(deviceInfo.getCarrierName());
            eventInfo.setOsVersion(deviceInfo.getOsVersion());
            eventInfo.setOsVersionRelease(deviceInfo.getOsVersionRelease());
            eventInfo.setPlatform(deviceInfo.getPlatform());
            eventInfo.setNetworkType(deviceInfo.getNetworkType());
            eventInfo.setScreenWidth(deviceInfo.getScreenWidth());
            eventInfo.setScreenHeight(deviceInfo.getScreenHeight());
        }

        // channelAlter is cleared on the shared template for non-login events, so a value set at
        // login does not carry into later events.
        if ("login".equals(eventKey)) {
            eventInfo.setChannelAlter(getChannelAlter());
        } else {
            //除了登录事件之外，不赋值也不上传
            eventInfo.setChannelAlter(null);
        }
        // The device key, free RAM and OAID lookups are best effort; an exception leaves the
        // template's earlier values in place and the event is still built.
        try {
            eventInfo.setDeviceKey(DeviceKeyUtil.getDeviceKey(context));
            eventInfo.setRamLeft(DeviceUtil.getRamLeft(context));
            // OAID is attached only on Android 10 (API 29) and later, the same check
            // initOaidLibrary uses; on older versions the template keeps whatever it held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String oaid = getMsaOAID();
                eventInfo.setMsaOAID(oaid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing ext is replaced with an empty one, so the receive time and counter below
        // always have an object to go into.
        eventInfo.setExtInfo(ext != null ? ext : new ZendaNixTjExtInfo());

        // Only events outside the user-action, rank and heartbeat keys have the time cut to whole
        // seconds by integer division; for example 5,250 ms becomes 5, while role_rank keeps 5250.
        long time = System.currentTimeMillis();

        // The counter is pre-incremented under this method's lock, so concurrent user actions get
        // distinct numbers.
        if ("smsdk_user_action".equals(eventKey)) {
            eventInfo.getExtInfo().setTjReceiveEventNumber(String.valueOf(++tjReceiveEventNumber));
            debugLog("user action number：" + eventInfo.getExtInfo().getUserActionEventNumber());
            debugLog("tj action number：" + tjReceiveEventNumber);
        } else if ("role_rank".equals(eventKey) ||
                "castle_rank".equals(eventKey) ||
                "online_v2".equals(eventKey)) {
            //等级事件和在线时间事件采用毫秒
        } else {
            time = time / 1000;
        }

        eventInfo.getExtInfo().setTjReceiveTime(String.valueOf(time));
        return eventInfo.myClone();
    }

    private String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = SdkUtils.getAppVersion(context);
        }
        return appVersion;
    }

    public void checkCrashFlag() {
        // A value other than "0" means saveCrashEvent recorded a crash whose log upload has not
        // yet succeeded; this asks for an upload without appending anything and relies on the
        // crash line already in the log file.
        String key = SpHelper.getInstance(context).getString("crash_flag_key", "0");
        if (!TextUtils.isEmpty(key) && !"0".equals(key)) {
            uploadLog("crash", "", true);
        }
    }

    /**
     * @param crashType
     * @param content
     * @param loginAccount
     */
    public void reportCrash(String crashType, String content, String loginAccount) {
        // The loginAccount parameter is not passed on; saveCrashEvent takes the account from the
        // field set at login.
        pendingFlag = false;
        saveCrashEvent(crashType, content, "");
    }

    public void saveCrashEvent(String crashType, String content, String loginAccount) {
        // The snapshot is reread before building so the crash records the current network type;
        // "1" is used when no snapshot is available.
        initDeviceInfo(context);
        String networkType = "1";
        String account = this.loginAccount;
        if (deviceInfo != null) {
            networkType = deviceInfo.getNetworkType() + "";
        }
        ZendaNixTjExtInfo extInfo = new ZendaNixTjExtInfo();
        extInfo.setCrashType(crashType);
        extInfo.setCrashContent(content);
        extInfo.setAccount(account);
        extInfo.setNetworkType(networkType);
        lastEventData = EventSerializer.toJson(buildEventInfo("crash", extInfo));
        // The flag is stored before the upload starts, so a crash whose upload never completes is
        // sent again by checkCrashFlag on the next run; a crash type of "0" cannot be told apart
        // from no crash.
        SpHelper.getInstance(context).putString("crash_flag_key", crashType + "");
        // The key comes from the shared template, which buildEventInfo has just set to "crash".
        uploadLog(eventInfo.getEventKey(), lastEventData, true);
    }

    /**
     * 初始化激活设备的功能
     *
     * @param eventInfo
     */
    public void reportActivate(ZendaNixTjEventInfo eventInfo) {
        debugLog("initActivate");
        //判断是不是首次做激活的设备，没做过激活的判断
        if (isFirstDevice(context)) {
            // 第一次，保存标志
            SpHelper.getInstance(context).putString("tj_event_activate", "1");
            // The caller's event key and ext are used as given; with the activate flag written
            // just before, a successful upload lets clearStartFlags set device_id.
            lastEventData = EventSerializer.toJson(buildEventInfo(eventInfo.getEventKey(), eventInfo.getExtInfo()));
            uploadLog(eventInfo.getEventKey(), lastEventData, true);
        }
    }

    /**
     * 上报用户行为事件
     *
     * @param eventInfo 事件对象
     */
    public void reportCachedEvent(ZendaNixTjEventInfo eventInfo) {
        // User actions are appended to their own log file with no upload; uploadUserActionNow,
        // called on account login and on each timer upload tick, asks for the file to be sent.
        if (Boolean.TRUE.equals(sdkEnabled)) {
            userActionData = EventSerializer.toJson(buildEventInfo(eventInfo.getEventKey(), eventInfo.getExtInfo()));
            uploadUserActionLog(eventInfo.getEventKey(), userActionData, false);
        }
    }

    public void uploadUserActionNow() {
        if (Boolean.TRUE.equals(sdkEnabled)) {
            uploadUserActionLog("smsdk_user_action_upload_now", "", true);
        }
    }

    /**
     * 等级、城堡、心跳事件的上报
     *
     * @param eventInfo
     */
    public void reportEventData(ZendaNixTjEventInfo eventInfo) {
        // Rank events update the role identity before the event is built, so the template carries
        // the role that reached the rank.
        String eventKey = eventInfo.getEventKey();
        if ("role_rank".equals(eventKey) || "castle_rank".equals(eventKey)) {
            NetMethod.getInstanceOrThrow().setRoleLoginOpenId(eventInfo.getRoleLoginOpenId());
            NetMethod.getInstanceOrThrow().setRoleLoginCoreUser(eventInfo.getRoleLoginCoreUser());
        }
        // These counters exist only for debug logging and change only when Logger.DEBUG is on.
        if (Logger.DEBUG) {
            if ("role_rank".equals(eventKey)) {
                roleRankCount++;
            } else if ("castle_rank".equals(eventKey)) {
                castleRankCount++;
            } else if ("online_v2".equals(eventKey)) {
                onlineCount++;
            }
            debugLog("升级事件数：" + roleRankCount + "， 城堡事件数：" + castleRankCount + "， 心跳事件数：" + onlineCount);
            totalCount = roleRankCount + castleRankCount + onlineCount;
            debugLog("事件总数：" + totalCount);
        }
        // These events skip the log file and go through the direct post with retry in
        // sendEventData.
        String bigdata = EventSerializer.toJson(buildEventInfo(eventInfo.getEventKey(), eventInfo.getExtInfo()));
        sendEventData(eventInfo.getEventKey(), bigdata, false);
    }

    /**
     * 上报生命周期相关的事件
     *
     * @param eventInfo
     */
    public void reportEvent(ZendaNixTjEventInfo eventInfo) {
        String eventKey = eventInfo.getEventKey();
        boolean needUpload = false;
        // Register and login store the account identity on the singleton before building, so this
        // event and every later one carry it.
        if ("register".equals(eventKey) || "login".equals(eventKey)) {
            NetMethod.getInstanceOrThrow().setLoginAccount(eventInfo.getLoginAccount());
            NetMethod.getInstanceOrThrow().setCoreUser(eventInfo.getCoreUser());
            NetMethod.getInstanceOrThrow().setOpenId(eventInfo.getOpenId());
            needUpload = true;
            if ("login".equals(eventKey)) {
                NetMethod.getInstanceOrThrow().setChannelAlter(eventInfo.getChannelAlter());
                // The login time is the wall clock in milliseconds as a string; logout clears it.
                NetMethod.getInstanceOrThrow().setLoginTime(System.currentTimeMillis() + "");
            }
        } else if ("role_login".equals(eventKey)) {
            NetMethod.getInstanceOrThrow().setRoleLoginOpenId(eventInfo.getRoleLoginOpenId());
            NetMethod.getInstanceOrThrow().setRoleLoginCoreUser(eventInfo.getRoleLoginCoreUser());
            needUpload = true;
            // A role login with a positive numeric castle rank also sends a castle_rank copy of
            // the same event through the direct-post path, before the role_login line is written;
            // for example "12" sends one, while "0", "" or "abc" send none.
            String castleRank = eventInfo.getExtInfo().getCastleRank();
            if (!TextUtils.isEmpty(castleRank)) {
                int castleRankInt = 0;
                try {
                    castleRankInt = Integer.parseInt(castleRank);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (castleRankInt > 0) {
                    ZendaNixTjEventInfo castleRankEventInfo = eventInfo.myClone();
                    if (castleRankEventInfo != null) {
                        castleRankEventInfo.setEventKey("castle_rank");
                        reportEventData(castleRankEventInfo);
                    }
                }
            }
        } else if ("ty_event_get_url_101".equals(eventKey)) {
            needUpload = true;
        } else if ("ty_event_get_url".equals(eventKey) || "ty_event_get_token".equals(eventKey) || "ty_event_get_phone".equals(eventKey)) {
            needUpload = true;
        }
        // Events not matched above are still appended to the log file, but with needUpload false.
        lastEventData = EventSerializer.toJson(buildEventInfo(eventInfo.getEventKey(), eventInfo.getExtInfo()));
        uploadLog(eventInfo.getEventKey(), lastEventData, needUpload);
        // Identity is cleared only after the logout event is built, so the logout event itself
        // still carries the account and role.
        if ("logout".equals(eventKey)) {
            NetMethod.getInstanceOrThrow().setRoleLoginOpenId(null);
            NetMethod.getInstanceOrThrow().setRoleLoginCoreUser(null);
            NetMethod.getInstanceOrThrow().setLoginAccount(null);
            NetMethod.getInstanceOrThrow().setCoreUser(null);
            NetMethod.getInstanceOrThrow().setOpenId(null);
            NetMethod.getInstanceOrThrow().setLoginTime(null);
        }
    }

    /**
     * Appends the event as one CRLF-terminated line; empty data appends nothing, which lets
     * checkCrashFlag ask for an upload on its own. The file work runs on UploadExecutor, and
     * whether the file is also sent is left to FileUploader through needUpload.
     */
    private void uploadLog(final String eventKey, final String eventData, final boolean needUpload) {
        final String s = TextUtils.isEmpty(eventData) ? "" : eventData + "\r\n";
        debugLog(s);
        UploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result = FileUploader.appendAndUpload(context, "ZendanixTjLog.txt", "ZendanixTjLog.zip",
                        s, needUpload, "https://upload.analytics.example/api/data_center/upload_file", new HttpUploader.Callback() {
                            @Override
                            public void onSuccess() {
                                // Any successful upload clears the pending start and activate
                                // flags and resets the crash flag, not only an upload of those
                                // events.
                                clearStartFlags();
                            }

                            @Override
                            public void onFailure() {
                                debugLog("upload fail");
                            }
                        });
                debugLog(eventKey + "," + result);
            }
        });

    }

    /**
     * fromFailedData marks a payload that is already encoded and keyed, coming from a retry or
     * from the file, so it is sent as is and not saved again.
     */
    private void sendEventData(final String eventKey, final String data, boolean fromFailedData) {
        if (TextUtils.isEmpty(data)) {
            logError(eventKey + ", data:" + data);
            return;
        }
        String dataStr;
        String eventKeyStr;
        if (fromFailedData) {
            dataStr = data;
            eventKeyStr = eventKey;
        } else {
            debugLog(data);
            // Fresh events are encoded and given a key hashed from the event name plus the current
            // millisecond, so two sends of the same event name get separate file entries.
            dataStr = DataCodec.encode(data);
            eventKeyStr = Md5Util.md5(eventKey + "-" + System.currentTimeMillis());
            // Heartbeats are not persisted, so a failed online_v2 post is resent at most once and
            // then left.
            if (!"online_v2".equals(eventKey)) {
                //心跳事件不保存到文件
                saveEventToFile(eventKeyStr, dataStr);
                debugLog("非心跳事件，写入文件");
            }
        }
        // Counted before posting. saveEventToFile has just reset the count to 0, so a fresh event
        // starts its chain at 1 and is not picked by pollFailedEvent when another post succeeds
        // while this one is in flight.
        increaseEventRepeatTimes(eventKeyStr);
        final String finalData = dataStr;
        final String finalEventKey = eventKeyStr;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String result = HttpUploader.post(finalData, "https://collect.analytics.example/sdk", new HttpUploader.Callback() {
                    @Override
                    public void onSuccess() {
                        if (Logger.DEBUG) {
                            successCount++;
                            debugLog("成功总数：" + successCount);
                        }
                        // Each success removes the sent entry from the file and resends one stored
                        // entry whose count is 0, so a run of successes works through the file one
                        // entry at a time.
                        FailEventData failedEventData = pollFailedEvent(finalEventKey, finalData);
                        if (failedEventData != null && !TextUtils.isEmpty(failedEventData.getKey())
                                && !TextUtils.isEmpty(failedEventData.getData())
                                && failedEventData.getStatus() == 0) {
                            sendEventData(failedEventData.getKey(), failedEventData.getData(), true);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Trace with retryLimit 2: the first post sets the count to 1, a failure
                        // resends and sets it to 2, and a second failure resets it to 0 and ends
                        // the chain, which leaves any file entry open to a later poll.
                        int repeatTimes = getEventRepeatTimes(finalEventKey);
                        debugLog(finalEventKey + ", onFailure " + repeatTimes);
                        if (repeatTimes >= retryLimit) {
                            resetEventRepeatTimes(finalEventKey);
                        } else {
                            sendEventData(finalEventKey, finalData, true);
                        }
                    }
                });
                debugLog(finalEventKey + ", " + result);
            }
        };
        // Posts run on EventExecutor, so this method returns before the result is known.
        EventExecutor.execute(runnable);
    }

    /**
     * Same append-and-send flow as uploadLog, but with its own file and executor and a success
     * callback that clears nothing.
     */
    private void uploadUserActionLog(final String eventKey, final String eventData, final boolean needUpload) {
        final String s = TextUtils.isEmpty(eventData) ? "" : eventData + "\r\n";
        debugLog(s);
        UserActionExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String result = FileUploader.appendAndUpload(context, "ZendanixUserActionTjLog.txt", "ZendanixUserActionTjLog.zip",
                        s, needUpload, "https://upload.analytics.example/api/data_center/upload_file", new HttpUploader.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                                debugLog("upload fail");
                            }
                        });
                debugLog(eventKey + "," + result);
            }
        });

    }

    /**
     * optInt gives 0 for keys never counted, including entries loaded from the file after a
     * restart.
     */
    private synchronized int getEventRepeatTimes(String key) {
        return failedEvents.optInt(key, 0);
    }

    /**
     * Synchronized with the other counter methods on this object, so the read and the increment
     * happen as one step.
     */
    private synchronized void increaseEventRepeatTimes(String key) {
        int times = getEventRepeatTimes(key);
        times += 1;
        try {
            failedEvents.put(key, times);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private synchronized void resetEventRepeatTimes(String key) {
        try {
            failedEvents.put(key, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads, changes and writes the whole file under this object's lock; if the stored text is not
     * valid JSON, the event is not saved and its count is not reset.
     */
    private synchronized void saveEventToFile(String eventKey, String json) {
        String eventString = FileUploader.readData(context, tjDataFileName);
        try {
            JSONObject tjDataJson = null;
            if (TextUtils.isEmpty(eventString)) {
                tjDataJson = new JSONObject();
            } else {
                tjDataJson = new JSONObject(eventString);
            }
            if (tjDataJson != null) {
                tjDataJson.put(eventKey, json);
                String content = tjDataJson.toString();
                FileUploader.writeData(context, tjDataFileName, content);
                // Resetting here lets the increment that sendEventData does next start the chain
                // at 1, even if the key was counted before.
                resetEventRepeatTimes(eventKey);
                debugLog(eventKey + ",write success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns an object; when the file is empty or no remaining key has a zero count, key
     * and data stay as the FailEventData constructor left them, and the caller's emptiness checks
     * end the chain.
     */
    private synchronized FailEventData pollFailedEvent(String sentKey, String data) {
        FailEventData eventData = new FailEventData();
        String eventString = FileUploader.readData(context, tjDataFileName);
        try {
            JSONObject tjDataJson = null;
            if (TextUtils.isEmpty(eventString)) {
                tjDataJson = new JSONObject();
            } else {
                tjDataJson = new JSONObject(eventString);
            }
            if (tjDataJson != null && tjDataJson.length() > 0) {
                // The sent key is removed and the file rewritten before the search, so the payload
                // just confirmed is not picked again; the data parameter is not read.
                tjDataJson.remove(sentKey);
                FileUploader.writeData(context, tjDataFileName, tjDataJson.toString());
                Iterator<String> iterator = tjDataJson.keys();
                // Picks the first key in the JSON object's iteration order that has a zero count;
                // keys in the middle of a chain have a count of 1 or more and are skipped.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    int repeatTimes = getEventRepeatTimes(key);
                    if (repeatTimes == 0) {
                        String content = tjDataJson.optString(key);
                        eventData.setKey(key);
                        eventData.setData(content);
                        eventData.setStatus(0);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventData;
    }

    /**
     * Each pending flag that is set is turned into the matching done marker read by isFirstStart
     * or isFirstDevice; errors while reading or writing preferences are logged and ignored.
     */
    private void clearStartFlags() {
        try {
            String startAppFlag = SpHelper.getInstance(context).getString("tj_event_start_app", "");
            if (!TextUtils.isEmpty(startAppFlag)) {
                //上报完，清掉
                SpHelper.getInstance(context).putString("tj_event_start_app", "");
                SpHelper.getInstance(context).putString("start_device_id", "1");
            }

            String activateFlag = SpHelper.getInstance(context).getString("tj_event_activate", "");
            if (!TextUtils.isEmpty(activateFlag)) {
                //上报完，清掉
                SpHelper.getInstance(context).putString("tj_event_activate", "");
                SpHelper.getInstance(context).putString("device_id", "1");
            }
            // Reset on every successful upload, so checkCrashFlag then finds nothing to resend.
            SpHelper.getInstance(context).putString("crash_flag_key", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param loginAccount
     * @param deviceCode
     * @param coreUser
     */
    public void onAccountLogin(String loginAccount, String deviceCode, String coreUser) {
        // The deviceCode parameter is not stored; the account and core user are set directly,
        // followed by the heartbeat and the user-action upload.
        this.loginAccount = loginAccount;
        this.coreUser = coreUser;

        onlineTimeKey = "online_time_" + loginAccount;
        reportOnlineTime("start", onlineTimeKey);
        uploadUserActionNow();
    }

    /**
     * Neither argument is read; it makes sure a device snapshot exists and sends an empty
     * online_v2 event whose content comes from the shared fields in buildEventInfo.
     */
    private void reportOnlineTime(String key, String loginAccount) {
        if (deviceInfo == null) {
            initDeviceInfo(context);
        }
        ZendaNixTjEventInfo eventInfo = new ZendaNixTjEventInfo();
        eventInfo.setEventKey("online_v2");
        reportEventData(eventInfo);
    }

    public void startOnlineTimer() {
        // Stopping first keeps a single running schedule when start is called twice; the
        // OnlineTimer object is reused across restarts.
        stopOnlineTimer();
        if (onlineTimer == null) {
            onlineTimer = new OnlineTimer();
        }
        onlineTimer.start(new OnlineTimerListener() {
            @Override
            public void onReportTick(long time) {
                // Reads the field at tick time, so the key follows the latest account login.
                String key = onlineTimeKey;
                reportOnlineTime("run", key);
            }

            @Override
            public void onUploadTick(long time) {
                uploadUserActionNow();
            }
        });
    }

    public void stopOnlineTimer() {
        if (onlineTimer != null) {
            onlineTimer.stop();
        }
    }

    /**
     * 退出时，停止计时服务
     */
    public void destroy() {
        // stopOnlineTimer leaves the timer object in place, so startOnlineTimer can run again
        // after destroy.
        stopOnlineTimer();
    }

    public void reportCustomEvent(String key, String content, String eventName, String other, int otherflag) {

    }

    public void initTjSdk() {
        // Both values must be non-empty before the account tracker is initialized; otherwise the
        // call does nothing.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            AccountTracker.init(context, appKey, appSecret);
        }

    }

    public void initChannelSdk() {
        // The channel key tracker follows the same both-or-nothing rule.
        if (!TextUtils.isEmpty(initKey) && !TextUtils.isEmpty(initChannelId)) {
            ChannelKeyTracker.initWithKeyAndChannelId(context, initKey, initChannelId);
        }
    }

    public void reportAccountRegister(String accountId) {
        // Needs a non-empty id and onRegisterEnabled; the three methods that follow use the same
        // pattern, each with its own switch.
        if (!TextUtils.isEmpty(accountId) && onRegisterEnabled) {
            AccountTracker.onRegister(accountId);
        }
    }

    public void setRegisterAccount(String accountId) {
        if (!TextUtils.isEmpty(accountId) && registerEnabled) {
            ChannelKeyTracker.setRegisterWithAccountID(accountId);
        }
    }

    public void reportAccountLogin(String accountId) {
        if (!TextUtils.isEmpty(accountId) && onLoginEnabled) {
            AccountTracker.onLogin(accountId);
        }
    }

    public void setLoginSuccessAccount(String accountId) {
        if (!TextUtils.isEmpty(accountId) && loginSuccessEnabled) {
            ChannelKeyTracker.setLoginSuccessBusiness(accountId);
        }
    }

    /**
     * Order: the account trackers first, then the registration hook in initPlugin, then the
     * remaining ad trackers; the last tracker gets the literal "be_null" and a true flag.
     */
    public void onRegisterAll(String loginAccount) {
        setRegisterAccount(loginAccount);
        reportAccountRegister(loginAccount);
        initPlugin();
        KuaishouTracker.onRegister();
        UcTracker.onRegister();
        ToutiaoTracker.onEventRegister("be_null", true);
    }

    public void onLoginAll(String loginAccount) {
        setLoginSuccessAccount(loginAccount);
        reportAccountLogin(loginAccount);
        GdtTracker.onLogin();
        ToutiaoTracker.onLogin();
    }

    /**
     * The same amount goes to every tracker; the last one also gets literal "be_null" fields, a
     * count of 1 and a yuan sign.
     */
    public void onPayAll(int amount) {
        reportPayment(amount);
        KuaishouTracker.onPay(amount);
        UcTracker.onPay(amount);
        ToutiaoTracker.onEventPurchase("be_null", "be_null", "be_null", 1, "be_null", "¥", true, amount);
    }

    public void onCreateGameRole(String roleId) {
        ToutiaoTracker.onEventCreateGameRole(roleId);
    }

    public void onUpdateLevel(String level) {
        // A level that is null or not a number is sent as 0.
        int levelInt = 0;
        try {
            levelInt = Integer.parseInt(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToutiaoTracker.onEventUpdateLevel(levelInt);
    }

    public void onReceiveEvent(ZendaNixTjEventInfo eventInfo) {

    }

    public void onReset() {

    }

    public void initPlugin() {
        GdtTracker.onRegister(context);
    }

    public void reportPayment(int amount) {
        GdtTracker.onPay(context, amount);
    }

    public void initAdPlatforms(Application application) {
        // Each platform is initialized only when both of its manifest meta-data values are
        // present; the two action-set pairs each initialize the same tracker class under a
        // different tag.
        String appId = MetaDataReader.getMetaData(application, "UC_APP_ID", "");
        String appName = MetaDataReader.getMetaData(application, "UC_APP_NAME", "");
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
            UcTracker.init(application, appId, appName);
        }

        String userActionSetId = MetaDataReader.getMetaData(application, "GDT_USER_ACTION_SET_ID", "");
        String appSecretKey = MetaDataReader.getMetaData(application, "GDT_APP_SECRET_KEY", "");
        if (!TextUtils.isEmpty(userActionSetId) && !TextUtils.isEmpty(appSecretKey)) {
            GdtTracker.init(application, userActionSetId, appSecretKey, "gdt");
        }

        String wxUserActionSetId = MetaDataReader.getMetaData(application, "WX_USER_ACTION_SET_ID", "");
        String wxAppSecretKey = MetaDataReader.getMetaData(application, "WX_APP_SECRET_KEY", "");
        if (!TextUtils.isEmpty(wxUserActionSetId) && !TextUtils.isEmpty(wxAppSecretKey)) {
            GdtTracker.init(application, wxUserActionSetId, wxAppSecretKey, "wx");
        }
    }

    /**
     * The eventInfo parameter is not read; the launch is reported to one tracker even when no
     * meta-data was found, and any exception is logged and swallowed.
     */
    public void initAdPlatformsExtra(ZendaNixTjEventInfo eventInfo) {
        try {
            String ttId = MetaDataReader.getMetaData(context, "TOU_TIAO_ID", "");
            if (!TextUtils.isEmpty(ttId)) {
                ToutiaoTracker.init(context, ttId);
            }
            String ksAppId = MetaDataReader.getMetaData(context, "KUAI_SHOU_APP_ID", "");
            String ksAppName = MetaDataReader.getMetaData(context, "KUAI_SHOU_APP_NAME", "");
            if (!TextUtils.isEmpty(ksAppId) && !TextUtils.isEmpty(ksAppName)) {
                KuaishouTracker.init(context, ksAppId, ksAppName);
            }
            UcTracker.onLaunchApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initThirdPlatform(ZendaNixTjEventInfo eventInfo) {
        try {
            // Runs only for an event whose ext key is "third_gdt_init", and takes the action-set
            // id and secret from the event itself.
            if (eventInfo != null && "third_gdt_init".equals(eventInfo.getExtInfo().getKey())) {
                GdtTracker.init(context, eventInfo.getGdtUserActionSetId(), eventInfo.getGdtAppSecretKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initOaidLibrary(long sleepTime) {
        // Only on Android 10 and later. The helper reports ids through the listener, which stores
        // them on the singleton and marks them finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                JLibrary.InitEntry(context);
                oaidHelper = new OaidHelper(new OaidHelper.IdsListener() {
                    @Override
                    public void onIdsReady(String ids) {
                        Logger.debug("oaid:\n" + ids);
                        getInstanceOrThrow().setOaidFinished(true);
                        getInstanceOrThrow().setMsaOAID(ids);
                    }
                });
                oaidHelper.getDeviceIds(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the ids have not arrived by now, including after an init exception, the calling
            // thread sleeps for sleepTime milliseconds to give the listener time; the flag is not
            // checked again, and an interrupt only ends the wait early.
            if (!getInstanceOrThrow().isOaidFinished()) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 返回，总接收事件个数
     *
     * @return
     */
    public int getTjReceiveEventNumber() {
        return tjReceiveEventNumber;
    }

    /**
     * 设置，总接收事件个数
     *
     * @param tjReceiveEventNumber
     */
    public void setTjReceiveEventNumber(int tjReceiveEventNumber) {
        // Overwriting the counter changes the next number buildEventInfo hands out: after setting
        // 10, the next user action carries 11.
        this.tjReceiveEventNumber = tjReceiveEventNumber;
    }

    public String getExtChannelId() {
        return extChannelId;
    }

    public void setExtChannelId(String channel_id) {
        this.extChannelId = channel_id;
    }

    public String getExtChannelVersion() {
        return extChannelVersion;
    }

    public void setExtChannelVersion(String channel_version) {
        this.extChannelVersion = channel_version;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serial_id) {
        this.serialId = serial_id;
    }

    public String getSerialVersion() {
        return serialVersion;
    }

    public void setSerialVersion(String serial_version) {
        this.serialVersion = serial_version;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subject_id) {
        this.subjectId = subject_id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getGameIdExt() {
        return gameIdExt;
    }

    public void setGameIdExt(int game_id) {
        gameIdExt = game_id;
    }

    public int getPackageIdExt() {
        return packageIdExt;
    }

    public void setPackageIdExt(int package_id) {
        packageIdExt = package_id;
    }

    public String getDeviceCodeExt() {
        return deviceCodeExt;
    }

    public void setDeviceCodeExt(String device_code) {
        deviceCodeExt = device_code;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String android_id) {
        androidId = android_id;
    }

    public String getAndroidSerialNumber() {
        return androidSerialNumber;
    }

    public void setAndroidSerialNumber(String android_serial_number) {
        androidSerialNumber = android_serial_number;
    }

    public String getDoubtableId() {
        return doubtableId;
    }

    public void setDoubtableId(String doubtable_id) {
        doubtableId = doubtable_id;
    }

    public String getPyId() {
        return pyId;
    }

    public void setPyId(String py_id) {
        pyId = py_id;
    }

    public String getPyVersion() {
        return pyVersion;
    }

    public void setPyVersion(String py_version) {
        pyVersion = py_version;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCoreUserExt() {
        return coreUserExt;
    }

    public void setCoreUserExt(String core_user) {
        coreUserExt = core_user;
    }

    public String getCoOrderId() {
        return coOrderId;
    }

    public void setCoOrderId(String co_order_id) {
        this.coOrderId = co_order_id;
    }

    public int getRoleServerId() {
        return roleServerId;
    }

    public void setRoleServerId(int role_server_id) {
        this.roleServerId = role_server_id;
    }

    public String getOpenIdExt() {
        return openIdExt;
    }

    public void setOpenIdExt(String openID) {
        openIdExt = openID;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coin_name) {
        this.coinName = coin_name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String app_id) {
        this.appId = app_id;
    }

    public ExtraInfo getOtherExt() {
        return otherExt;
    }

    public void setOtherExt(ExtraInfo other_ext) {
        this.otherExt = other_ext;
    }

    /**
     * Plain holder of child channel info, role id and role name, stored through setOtherExt.
     */
    public static class ExtraInfo {
        private String childChannelInfo;

        private String roleId;

        private String roleName;

        public ExtraInfo() {
        }

        public String getChildChannelInfo() {
            return childChannelInfo;
        }

        public void setChildChannelInfo(String child_channel_info) {
            this.childChannelInfo = child_channel_info;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String role_id) {
            this.roleId = role_id;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String role_name) {
            this.roleName = role_name;
        }

    }
}
