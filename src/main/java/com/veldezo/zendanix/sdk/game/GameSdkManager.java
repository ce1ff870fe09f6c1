/*
 * Runs a game SDK's session as one shared instance, from setup through login, payment, role
 * reporting and exit. initialize checks the host's SDKInitInfo and may wait on a permission
 * dialog. init then stores identity and device data and starts a remote init; its callback keeps
 * the InitResult that login, pay and the floating box all read. On success the callback also shows
 * the floating box, loads the pay and collect plugins and the remark texts in the background, and
 * sets up anti-addiction before reporting onInit(0). Later calls build parameter objects from
 * these shared fields and pass results to the host's listener as numeric codes.
 */
package com.veldezo.zendanix.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldezo.entity.CallbackInfo;
import com.veldezo.entity.ConsumptionGameGold;
import com.veldezo.entity.GainGameGold;
import com.veldezo.entity.GameRoleInfo;
import com.veldezo.entity.SDKInitInfo;
import com.veldezo.entity.SDKLoginInfo;
import com.veldezo.entity.SDKPaymentInfo;
import com.veldezo.listener.OnPreventAddictionListener;
import com.veldezo.zendanix.sdk.base.SmException;
import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.crypto.CipherUtils;
import com.veldezo.zendanix.sdk.base.cmd.CmdInitRemarkMsg;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.dialog.DialogManager;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.DeviceUtil;
import com.veldezo.zendanix.sdk.base.channel.FileUtil;
import com.veldezo.zendanix.sdk.base.channel.ThreadHelper;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.service.DownloadService;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.device.CollectCallback;
import com.veldezo.zendanix.sdk.game.device.Collectable;
import com.veldezo.zendanix.sdk.game.device.DeviceParams;
import com.veldezo.zendanix.sdk.game.floatview.FloatViewHelper;
import com.veldezo.zendanix.sdk.game.floatview.SDKFloatBoxParam;
import com.veldezo.zendanix.sdk.game.floatview.FloatViewManager;
import com.veldezo.zendanix.sdk.game.init.InitManager;
import com.veldezo.zendanix.sdk.game.init.InitManager.ExitCallback;
import com.veldezo.zendanix.sdk.game.init.InitManager.InitCallback;
import com.veldezo.zendanix.sdk.game.init.InitManager.InitParams;
import com.veldezo.zendanix.sdk.game.init.InitManager.InitResult;
import com.veldezo.zendanix.sdk.game.login.SDKLoginParam;
import com.veldezo.zendanix.sdk.game.login.LoginLauncher;
import com.veldezo.zendanix.sdk.game.login.dialog.HelpDialog;
import com.veldezo.zendanix.sdk.game.payment.PayCallback;
import com.veldezo.zendanix.sdk.game.payment.PayParams;
import com.veldezo.zendanix.sdk.game.payment.Payable;
import com.veldezo.zendanix.sdk.permission.PermissionChecker;
import com.veldezo.zendanix.sdk.permission.PermissionListener;
import com.veldezo.zendanix.sdk.permission.PermissionManager;
import com.veldezo.zendanix.sdk.permission.PermissionRationaleDialog;
import com.veldezo.zendanix.sdk.plugin.PluginLoader;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.strongupdate.helper.UpdateChecker;
import com.veldezo.zendanix.sdk.wjy.LoginAvailabilityChecker;
import com.veldezo.zendanix.sdk.wjy.WjyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.util.MetaDataUtil;
import mobi.zendanix.tj.ZendaNixTjSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in stages: initialize sets the activity, context and init info; the init
 * callback sets initResult, subject, device and game name; submitRoleInfo sets the role fields.
 * startLogin, startPay and showFloatBox read initResult directly, so they can run only after a
 * successful init.
 */
public class GameSdkManager {
    /**
     * Passed as the SDK name to UpdateChecker during init.
     */
    private static final String SDK_NAME = "zendanix";
    /**
     * Built lazily by getInstance and set back to null by destroy, so the next getInstance returns
     * a fresh manager that must be initialized again.
     */
    private static GameSdkManager instance;
    /**
     * Host activity used for dialogs, plugin loading and login. initialize, login (when given
     * info) and onResume replace it; destroy clears it.
     */
    private Activity activity;
    /**
     * Application context of the current activity, used for storage, toasts and statistics; login
     * updates it together with activity.
     */
    private Context context;

    /**
     * Taken from info.islandspace() and copied into the login, pay, floating-box and
     * anti-addiction parameters.
     */
    private boolean isLandscapeMode;
    /**
     * Starts true; the layout listener sets it false once it detects the navigation bar as hidden,
     * after which the listener stops checking sizes.
     */
    private boolean navigationShow = true;

    private String gameName;
    /**
     * Read from manifest meta-data in init, defaulting to 1 when absent.
     */
    private int gameId;
    /**
     * Resolved by ChannelHelper in init; when its decimal text ends in "39", init also fills
     * refer.
     */
    private int packetId;
    /**
     * Set true on pay result 1 and reset to false on the next onResume.
     */
    private boolean paySucceeded = false;
    /**
     * Defaults to "sm"; the init callback keeps "sm" when the server subject id is "1" and
     * switches to "cl" otherwise. It is copied into PayParams.
     */
    public String platformChannelLabel = "sm";
    public String pyVersion = "";
    /**
     * Subject id from init; buildOrderBaseData uses it only while paySubjectId is empty.
     */
    public String subjectId = "";
    /**
     * Filled by pay result code 8 from the "subject_id" field; once non-empty it overrides
     * subjectId in later order data.
     */
    public String paySubjectId = "";
    /**
     * Stays empty unless packetId ends in "39".
     */
    private String refer = "";

    /**
     * Server and role fields are null until submitRoleInfo is called, and are then put into every
     * order's role info.
     */
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String vipLevel;

    /**
     * The host's init info, whose listener receives every callback. It is null before initialize,
     * which is why notifyLogin, exit and forceQuit check it.
     */
    private SDKInitInfo sdkInitInfo;
    /**
     * Device code from the init result, used for plugin uploads, device collection and the
     * per-device prefs cleared by logout.
     */
    private String deviceId;

    /**
     * Null until onInitSuccess; anything that reads its fields needs init to have succeeded.
     */
    private InitResult initResult;

    /**
     * The remark fields are null until fetchRemarkMsg answers, empty strings when the server code
     * is not "0", and are passed to the login screen.
     */
    private String remarkMsgResultUrl;
    private String remarkMsgResultText;
    private String remarkMsgResultRtop;
    private String remarkMsgResultRbom;

    /**
     * Plugins set by the loader callbacks; either may stay null. startPay then does nothing, and
     * uploadDeviceInfo skips collection.
     */
    private Collectable collectable;
    private Payable payable;


    private GameSdkManager() {
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from creating a
     * second instance.
     */
    public static GameSdkManager getInstance() {
        if (instance == null) {
            synchronized (GameSdkManager.class) {
                if (instance == null) {
                    instance = new GameSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the app id and extension string are forwarded to the remote init.
     */
    private InitParams buildInitParams(SDKInitInfo sdkInitInfo) {
        InitParams initParams = new InitParams();
        initParams.appId = sdkInitInfo.getAppid();
        initParams.extStr = sdkInitInfo.getExtStr();
        return initParams;
    }

    /**
     * 构造公共参数
     */
    private HashMap<String, String> getCommonParams(Context context) {
        // Round-trips CommonParams through Gson JSON into a string map with the same keys; the
        // floating box uses the map as its public parameters.
        Gson gson = new Gson();
        CommonParams commonParams = CommonParams.create(context);
        return gson.fromJson(gson.toJson(commonParams), new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /**
     * 构造统一下单数据
     */
    private JSONObject buildOrderBaseData(Context context) {
        // Starts from the CommonParams JSON, adds the subject id and a nested role object, and
        // returns null if building the JSON fails. Example: with subjectId "1" and paySubjectId
        // "", the subject is "1"; after result 8 sets paySubjectId to "5", the next order uses
        // "5". org.json drops keys put with a null value, so role fields not yet submitted are
        // left out.
        JSONObject orderBaseData = null;
        try {
            Gson gson = new Gson();
            CommonParams commonParams = CommonParams.create(context);
            orderBaseData = new JSONObject(gson.toJson(commonParams));
            orderBaseData.put(StringResources.ParamKeys.subjectIdKey, TextUtils.isEmpty(paySubjectId) ? subjectId : paySubjectId);
            JSONObject roleInfo = new JSONObject();
            roleInfo.put(StringResources.ParamKeys.roleIdKey, roleId);
            roleInfo.put(StringResources.ParamKeys.roleNameKey, roleName);
            roleInfo.put(StringResources.ParamKeys.ROLE_RANK, roleLevel);
            roleInfo.put(StringResources.ParamKeys.vipLevelKey, vipLevel);
            orderBaseData.put(StringResources.ParamKeys.roleInfoKey, roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            orderBaseData = null;
        }
        return orderBaseData;
    }

    /**
     * 监听虚拟按键的显示与隐藏
     *
     * @param activity host activity
     */
    private void bindNavigationListener(final Activity activity) {
        // Measures the content frame (width in landscape, height in portrait) on every layout
        // pass. Only when the size changes does it fetch the navigation bar size and compare.
        // lastSize starts at 0, so the first pass always counts as a change. Example: portrait
        // height 1920 against a bar of 126 only logs; a size equal to the bar size hides
        // navigation in the floating, login and anti-addiction views and turns checking off.
        final FrameLayout contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastSize;

            @Override
            public void onGlobalLayout() {
                if (navigationShow) {
                    int currentSize;
                    //横屏情况下,使用宽读取con布局的尺寸
                    if (isLandscape()) {
                        currentSize = contentView.getWidth();
                    } else {//竖屏情况,使用高读取con布局的尺寸
                        currentSize = contentView.getHeight();
                    }
                    if (lastSize != currentSize) {
                        lastSize = currentSize;
                        int navigationHeight = DeviceUtil.getNavigationBarSize(activity, isLandscape());
                        if (currentSize == navigationHeight) {
                            LogUtil.info("隐藏虚拟按键");
                            navigationShow = false;
                            FloatViewManager.hideNavigation();
                            LoginLauncher.hideNavigation();
                            PreventManager.hideNavigation();
                        } else {
                            LogUtil.info("显示虚拟按键");
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies login switches and service contacts from initResult, and identity fields from the
     * decrypted JSON cached by readSdkIdentify. If that cache is not valid JSON, the exception is
     * printed and those identity fields stay unset while login still starts.
     */
    private void startLogin(final Activity activity, LoginLauncher.LoginCallback callback) {
        final SDKLoginParam param = new SDKLoginParam();
        param.login = initResult.login;
        param.register = initResult.register;
        param.realName = initResult.realName;
        param.loginMsgWindow = initResult.loginMsgWindow;
        param.loginPicWindow = initResult.loginPicWindow;
        param.skipRealName = initResult.skipRealName;

        param.authorizationSwitch = initResult.authorizationSwitch;
        param.authGetDeviceInfo = initResult.authGetDeviceInfo;

        param.serviceQQ = initResult.serviceQQ;
        param.servicePhone = initResult.servicePhone;

        //设备id
        param.deviceId = initResult.deviceCode;

        param.isLandscapeMode = isLandscapeMode;
        param.gameName = gameName;
        param.gameId = gameId;
        param.packetId = packetId;
        param.platform = StringResources.PLATFORM;
        param.refer = refer;

        param.sdkVersionName = "3.5.2";
        String sdkIdentify = ObjectStore.getString(context, StringResources.DeviceKeys.sdkIdentifyKey);
        try {
            JSONObject sdk = new JSONObject(sdkIdentify);
            param.sfz = sdk.optString("SDK_IDENTIFY");
            param.serialId = sdk.optString("SERIAL_ID");
            param.serialVersion = sdk.optString("SERIAL_VERSION");
            param.channelId = sdk.optString("CHANNEL_ID");
            param.channelVersion = sdk.optString("CHANNEL_VERSION");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        param.remarkMsgResultUrl = remarkMsgResultUrl;
        param.remarkMsgResultText = remarkMsgResultText;
        param.remarkMsgResultRtop = remarkMsgResultRtop;
        param.remarkMsgResultRbom = remarkMsgResultRbom;
        // Lets the login flow open the floating view at a chosen tab.
        param.onSkipToFloatViewListener = new LoginLauncher.SkipToFloatViewListener() {
            @Override
            public void onSkip(int defaultIndex) {
                FloatViewManager.showFloatView(activity, defaultIndex);
            }
        };

        LoginLauncher.startLogin(activity, param, callback);
    }

    /**
     * Builds PayParams from the call's order values, the shared game and device fields, the order
     * base data (possibly null) and a copy of each pay way. If the pay plugin has not loaded yet,
     * nothing is started and the callback is never called.
     */
    private void startPay(Activity activity, String serverId, String cpOrderId, int requestAmount, int ratio, String coinName,
                          String roleName, String serverName, PayCallback callback) {

        final PayParams params = new PayParams();
        params.recharge = initResult.recharge;
        params.pyVersion = pyVersion;
        params.isLandscapeMode = isLandscapeMode;
        params.gameName = gameName;
        params.gameId = gameId;
        params.packetId = packetId;
        params.deviceId = initResult.deviceCode;
        params.platform = StringResources.PLATFORM;
        params.platformChannelLabel = platformChannelLabel;
        params.refer = refer;
        params.sdkVersionName = "3.5.2";
        params.serverId = serverId;
        params.cpOrderId = cpOrderId;
        params.requestAmount = requestAmount;
        params.ratio = ratio;
        params.coinName = coinName;
        params.roleName = roleName;
        params.serverName = serverName;
        params.orderBaseData = buildOrderBaseData(context);

        List<PayParams.PayWay> payWayList = new ArrayList<>();
        // Each server pay way is copied field by field into the plugin's own PayWay type; this
        // loop needs initResult.payWays to be non-null.
        for (InitResult.PayWayItem payWay : initResult.payWays) {
            PayParams.PayWay pw = new PayParams.PayWay();
            pw.code = payWay.code;
            pw.id = payWay.id;
            pw.name = payWay.name;
            pw.rank = payWay.rank;
            pw.tag = payWay.tag;
            payWayList.add(pw);
        }
        params.payWayList = payWayList;

        if (payable != null) payable.pay(activity, params, callback);
    }

    /**
     * Does nothing before initialize. login passes 0 for success, 201 for back and 203 for a
     * register click.
     */
    private void notifyLogin(CallbackInfo callbackInfo, int result) {
        if (sdkInitInfo != null) {
            sdkInitInfo.getSdkListener().onLogin(callbackInfo, result);
        }
    }


    /**
     * Checks run in order and each throws SmException. The context must be an Activity because
     * initialize casts it to one.
     */
    private void checkInitInfo(SDKInitInfo info) {
        if (info == null) {
            throw new SmException("SDKInitInfo is null!");
        }
        if (info.getSdkListener() == null) {
            throw new SmException("sdkListener is null!");
        }
        Context context = info.getContext();
        if (context == null) {
            throw new SmException("context is null");
        }
        if (!(context instanceof Activity)) {
            throw new SmException("context isn't Activity!");
        }
    }

    /**
     * Reads and decrypts the data.sm file from internal storage. The whole decrypted text is
     * cached under sdkIdentifyKey, where startLogin and uploadDeviceInfo read it. Returns the
     * SDK_IDENTIFY field; this is null when the text does not parse and empty when the key is
     * missing.
     */
    public static String readSdkIdentify(Context context) {
        // 读取内部存储中的data.sm文件
        String dataSM = FileUtil.readFile(context, "data.sm");
        // 解密
        String decrypt = CipherUtils.decrypt(dataSM);
        LogUtil.info("data.sm = " + decrypt);

        ObjectStore.putString(context, StringResources.DeviceKeys.sdkIdentifyKey, decrypt);

        String sdkIdentify = null;
        //谜一样的 sfz
        try {
            JSONObject param = new JSONObject(decrypt);
            sdkIdentify = param.optString("SDK_IDENTIFY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sdkIdentify;
    }

    /**
     * Collects only while the collected flag is empty or "0". The callback sets it to "1" whatever
     * the result code. The delayed upload in loadPlugins sets it back to "0", so collection runs
     * again on a later start.
     */
    private void uploadDeviceInfo() {
        String collected = ObjectStore.getString(context, StringResources.DeviceKeys.deviceCollectedKey);
        if (TextUtils.isEmpty(collected) || "0".equals(collected)) {
            if (collectable != null) {
                DeviceParams deviceParams = new DeviceParams();
                deviceParams.gameId = gameId;
                deviceParams.packetId = packetId;
                deviceParams.deviceCode = deviceId;

                String sdkIdentify = ObjectStore.getString(context, StringResources.DeviceKeys.sdkIdentifyKey);
                try {
                    JSONObject sdk = new JSONObject(sdkIdentify);
                    deviceParams.channelId = sdk.optString("CHANNEL_ID");
                    deviceParams.channelVer = sdk.optString("CHANNEL_VERSION");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                collectable.collect(activity, deviceParams, new CollectCallback() {
                    @Override
                    public void onCallback(int code, Activity activity) {
                        ObjectStore.putString(context, StringResources.DeviceKeys.deviceCollectedKey, "1");
                        LogUtil.debug("device check result: " + code);
                    }
                });
            }
        }
    }

    /**
     * Stored as a Boolean object; isInitialized reads it back and treats a missing value as false.
     */
    private void setInitialized(boolean initialized) {
        ObjectStore.putObject(context, StringResources.DeviceKeys.initializedKey, Boolean.valueOf(initialized));
    }

    /**
     * Asynchronous request for the login screen's remark link and corner texts. On failure only a
     * toast is shown and the fields keep their previous values.
     */
    private void fetchRemarkMsg() {
        CmdInitRemarkMsg cmd = new CmdInitRemarkMsg();
        cmd.execute(context, CommonParams.create(context), new RequestCallback() {
            @Override
            public void onSuccess(Object result, String message) {
                handleResults((CmdInitRemarkMsg.Results) result, message);
            }

            @Override
            public void onFailure(int code, String message, String json) {
                ToastUtil.showToast(context, message);
            }

            public void handleResults(CmdInitRemarkMsg.Results results, String message) {
                if ("0".equals(results.code)) {
                    remarkMsgResultUrl = results.url;
                    remarkMsgResultText = results.urlText;
                    remarkMsgResultRtop = results.rightTop;
                    remarkMsgResultRbom = results.rightBottom;
                } else {
                    remarkMsgResultUrl = "";
                    remarkMsgResultText = "";
                    remarkMsgResultRtop = "";
                    remarkMsgResultRbom = "";
                }
            }
        });
    }

    /**
     * Loads the two plugin types independently. The pay loader stores the plugin and then calls a
     * second load with the plugin's version (or the default version) and no upload callback. The
     * collect loader stores its plugin, runs device collection now, and after 30000 ms (30 s)
     * calls load with an upload callback.
     */
    private void loadPlugins() {
        final PluginLoader payLoader = new PluginLoader<>();
        payLoader.load(activity, PluginLoader.TYPE_PAY, new PluginLoader.LoadCallback<Payable>() {
            @Override
            public void onLoaded(Payable payable) {
                GameSdkManager.this.payable = payable;
                String version = payable != null ? payable.getVersion() : StringResources.DEFAULT_VERSION;
                payLoader.load(version, PluginLoader.TYPE_PAY, deviceId, gameId, packetId, null);
            }
        });

        final PluginLoader collectLoader = new PluginLoader<>();
        collectLoader.load(activity, PluginLoader.TYPE_COLLECT, new PluginLoader.LoadCallback<Collectable>() {
            @Override
            public void onLoaded(Collectable collectable) {
                GameSdkManager.this.collectable = collectable;
                final String version = collectable != null ? collectable.getVersion() : StringResources.DEFAULT_VERSION;
                ThreadHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadDeviceInfo();
                    }
                });
                ThreadHelper.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        collectLoader.load(version, PluginLoader.TYPE_COLLECT, deviceId, gameId, packetId, new PluginLoader.UploadCallback() {
                            @Override
                            public void onUploaded(String response) {
                                // Resetting the flag to "0" makes uploadDeviceInfo collect again
                                // next time.
                                ObjectStore.putString(context, StringResources.DeviceKeys.deviceCollectedKey, "0");
                                LogUtil.debug("collect and upload device info next time...");
                            }
                        });
                    }
                }, 30000l);
            }
        });
    }

    /**
     * Skipped entirely when function "3" is enabled. Theme types 1 and 2 use mode 1 with themed
     * drawables and text color; any other type uses mode 2 with fixed icons. Menu switches and
     * contacts come from initResult, and switching accounts runs logout.
     */
    private void showFloatBox() {
        if (!ChannelHelper.isFunctionEnabled(context, "3")) {
            SDKFloatBoxParam p = new SDKFloatBoxParam();

            if ((SdkThemeColors.typeThemeColors == 1) ||
                    (SdkThemeColors.typeThemeColors == 2)
                    ) {
                p.mode = 1;
                p.bgPath = "assets/mobi/zendanix/sdk";
                p.appiconHoverBg = SdkThemeColors.getViewDrawable("floatpoint");
                p.appiconHoverRedPointBg = SdkThemeColors.getViewDrawable("floatpoint");
                p.leftMenuBarBg = SdkThemeColors.getViewDrawable("floatleft");
                p.rightMenuBarBg = SdkThemeColors.getViewDrawable("floatright");
                p.menuItemBg = "floatview_item_bg.png";
                p.menuItemTextColor = SdkThemeColors.getTextColor();
            } else {
                p.mode = 2;
                p.bgPath = "assets/mobi/zendanix/sdk";
                p.appiconHoverBg = "appicon_hover.png";
                p.appiconHoverRedPointBg = "appicon_hover_redpoint.png";
            }

            p.showUser = initResult.showUser;
            p.giftPackage = initResult.giftPackage;
            p.messages = initResult.messages;
            p.customerService = initResult.customerService;
            p.forum = initResult.forum;
            p.welfare = initResult.welfare;
            p.articlesAndGames = initResult.articlesAndGames;
            p.community = initResult.community;
            p.vouchers = initResult.vouchers;
            p.wangyoubi = initResult.wangyoubi;
            p.points = initResult.points;
            p.gameRecord = initResult.gameRecord;

            p.publicMap = getCommonParams(context);
            p.isLandscapeMode = isLandscapeMode;
            p.serviceQQ = initResult.serviceQQ;
            p.servicePhone = initResult.servicePhone;
            p.serviceEmail = initResult.serviceEmail;

            p.serviceWechat = initResult.serviceWechat;
            p.serviceTime = initResult.serviceTime;

            p.gameName = gameName;
            p.gameId = gameId;
            p.packetId = packetId;
            p.deviceId = initResult.deviceCode;
            p.platform = StringResources.PLATFORM;
            p.onAccountSwitchListener =
                    new FloatViewManager.AccountSwitchListener() {
                        @Override
                        public void onAccountSwitch() {
                            logout();
                        }
                    };
            FloatViewManager.show(context, p);
        }
    }

    /**
     * Only warns by toast; it never stops the caller. A user counts as logged out when the core
     * user is empty or the stored code is not "0".
     */
    private void checkLogin() {
        if (!isInitialized()) {
            ToastUtil.showToast(context, "初始化失败，请退出程序后再试！");
        } else {
            UserInfo userInfo = UserInfoManager.getUserInfo(context);
            if (TextUtils.isEmpty(userInfo.getCoreUser()) || !"0".equals(userInfo.getCode())) {
                ToastUtil.showToast(context, "用户未登录");
            }
        }
    }


    /**
     * Resets the initialized flag and stored user first, so state from an earlier run does not
     * count before the new init answers. Empty channel values replace nulls before the device info
     * is stored. Example: packetId 10039 gives "10039", which ends in "39", so refer comes from
     * ChannelHelper.getChannel(). The remote init is handed initCallback, and the navigation
     * listener and update check start after it.
     */
    private void init() {
        readSdkIdentify(context);
        setInitialized(false);
        UserInfoManager.setUserInfo(activity, null);
        gameId = MetaDataUtil.getInt(context, StringResources.MetaDataKeys.gameIdKey, 1);
        packetId = ChannelHelper.resolvePackageId(context, true);
        LogUtil.info("packetId：" + packetId);

        AppInfo appInfo = ZendaNixSDK.getInstance(context).getAppInfo();

        String channelId = appInfo.getChannelId() != null ? appInfo.getChannelId() : "";
        String channelParam1 = appInfo.getChannelParam1() != null ? appInfo.getChannelParam1() : "";
        String channelParam2 = appInfo.getChannelParam2() != null ? appInfo.getChannelParam2() : "";
        String channelParam3 = appInfo.getChannelParam3() != null ? appInfo.getChannelParam3() : "";
        String channelParam4 = appInfo.getChannelParam4() != null ? appInfo.getChannelParam4() : "";
        DeviceInfo deviceInfo = ChannelHelper.collectDeviceInfo(context);
        if (deviceInfo != null) {
            deviceInfo.setGameId(gameId);
            deviceInfo.setPackageId(packetId);
            deviceInfo.setChannelId(channelId);
            deviceInfo.setChannelParam1(channelParam1);
            deviceInfo.setChannelParam2(channelParam2);
            deviceInfo.setChannelParam3(channelParam3);
            deviceInfo.setChannelParam4(channelParam4);
            ObjectStore.putObject(context, StringResources.DeviceKeys.deviceInfoKey, deviceInfo);
        }

        String strChannel = packetId + "";
        if (strChannel.endsWith("39")) {
            refer = ChannelHelper.getChannel();
        }

        InitParams initParam = buildInitParams(sdkInitInfo);
        InitManager.start(activity, initParam, initCallback);

        bindNavigationListener(activity);
        UpdateChecker.checkAndShowUpdate(context, gameId, SDK_NAME, packetId, sdkInitInfo.islandspace(), sdkInitInfo);
    }

    /**
     * A missing flag means false; setInitialized only ever stores a Boolean, so the cast holds.
     */
    private boolean isInitialized() {
        Object flag = ObjectStore.getObject(context, StringResources.DeviceKeys.initializedKey);
        return flag == null ? false : ((Boolean) flag).booleanValue();
    }

    /**
     * Stops the download service and tears down statistics and anti-addiction before reporting
     * onExit(0). Requires sdkInitInfo to be non-null, which exit and forceQuit check first.
     */
    private void quit() {
        Intent intent = new Intent(getContext(), DownloadService.class);
        getContext().stopService(intent);
        TjUtils.destroy(getContext());
        PreventManager.destroy(getContext());
        sdkInitInfo.getSdkListener().onExit(0);
    }

    /**
     * Runs the setup steps in order: mark initialized and keep initResult before anything reads
     * it. Then set the theme before showing the floating box. An unknown style keeps the previous
     * theme type, and a null style skips the floating box entirely.
     */
    private InitCallback initCallback = new InitCallback() {
        @Override
        public void onInitSuccess(InitResult initResult) {
            setInitialized(true);

            LogUtil.info("init success.");
            GameSdkManager.this.initResult = initResult;

            // 设置悬浮框样式
            if (initResult.themeStyle != null) {
                if ("default_surface".equals(initResult.themeStyle)) {
                    SdkThemeColors.typeThemeColors = 0;
                } else if ("blue".equals(initResult.themeStyle)) {
                    SdkThemeColors.typeThemeColors = 1;
                } else if ("green".equals(initResult.themeStyle)) {
                    SdkThemeColors.typeThemeColors = 2;
                }

                // 显示悬浮框
                showFloatBox();
            }

            // Only "1" maps to "sm"; any other value, including null, maps to "cl".
            if ("1".equals(initResult.subjectId)) {
                GameSdkManager.this.platformChannelLabel = "sm";
            } else {
                GameSdkManager.this.platformChannelLabel = "cl";
            }
            GameSdkManager.this.subjectId = initResult.subjectId;
            GameSdkManager.this.deviceId = initResult.deviceCode;

            GameSdkManager.this.gameName = initResult.gameName;
            // Persists the device and subject ids so other SDK parts can read them from
            // ObjectStore.
            ObjectStore.putString(context, StringResources.DeviceKeys.deviceIdKey, deviceId);
            ObjectStore.putString(context, StringResources.DeviceKeys.subjectIdKey, subjectId);
            
            // 支付功能未开通，清空支付方式
            if (ChannelHelper.isFunctionEnabled(context, "2")) {
                // This is the same function "2" check that makes pay() show a toast instead of
                // paying.
                if (initResult.payWays != null) {
                    initResult.payWays.clear();
                    initResult.payWays = null;
                }
            }

            // Runs as a task on ThreadHelper; exceptions from plugin loading or the remark request
            // are printed and never reach the init flow.
            Thread privateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //读取插件
                        loadPlugins();
                        //获取提示信息
                        fetchRemarkMsg();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ThreadHelper.getInstance().execute(privateThread);

            //防沉迷参数相关
            PreventManager.PreventParams preventParams = new PreventManager.PreventParams();
            preventParams.realName = initResult.realName;
            preventParams.skipRealName = initResult.skipRealName;
            preventParams.guestRealNameRequired = initResult.guestRealNameRequired;
            preventParams.minorRealNameRequired = initResult.minorRealNameRequired;
            preventParams.paymentLimitEnabled = initResult.paymentLimitEnabled;
            preventParams.companyId = initResult.companyId;
            preventParams.isLandscape = isLandscape();
            preventParams.exitListener = new PreventManager.ExitListener() {
                @Override
                public void exitGame() {
                    forceQuit();
                }
            };
            PreventManager.setPreventParams(preventParams);


            // Shows the age warning only when the server enables it and the stored shown count is
            // still 0.
            if ("1".equals(initResult.ageWarningEnabled) && LocalStorageMain.getInstance(activity).getInt(
                    StringResources.PrefKeys.ageWarningShownKey, 0) == 0) {
                PreventManager.checkAgeWarningTips(activity);
            }

            //初始化成功: told last, once initResult and the values above are set
            sdkInitInfo.getSdkListener().onInit(0);
        }

        // A cancelled init is reported as an exit with code 0, the same code a confirmed exit
        // sends.
        @Override
        public void onCancel() {
            sdkInitInfo.getSdkListener().onExit(0);
        }
    };

    /**
     * Runs checkLogin, which only warns by toast when init failed or no user is logged in.
     */
    public void onConsumeGold(final ConsumptionGameGold info) {
        checkLogin();
    }

    /**
     * Same login check as onConsumeGold.
     */
    public void onGainGold(final GainGameGold info) {
        checkLogin();
    }

    //记录角色信息与服务器信息，并上报统计
    public void submitRoleInfo(final GameRoleInfo info) {
        // A null info is ignored. The role fields are kept for later orders and the floating box.
        // The open id falls back to the stored user's id when the game sends an empty one.
        if (info != null) {
            checkLogin();

            serverName = info.getServerName();

            roleId = info.getRoleId();
            roleName = info.getRoleName();
            roleLevel = info.getRoleLevel();
            vipLevel = info.getVipLevel();

            UserInfoManager.cpOpenId = info.getOpenid();

            //更新 悬浮框上面的角色信息
            FloatViewManager.updateRoleInfo(context, serverName, roleName);

            UserInfo coreUser = UserInfoManager.getUserInfo(context);
            if (TextUtils.isEmpty(UserInfoManager.cpOpenId)) {
                UserInfoManager.cpOpenId = coreUser.getOpenId();
            }
            String core = coreUser.getCoreUser();

            // Role type picks the statistics event: "0" create, "1" login, "2" level up (sends two
            // events), "3" castle rank; any other type sends nothing.
            if ("0".equals(info.getRoleType())) {
                // 创建角色
                TjUtils.tjRoleInfo(context, UserInfoManager.cpOpenId, core, roleId, roleName, vipLevel, roleLevel,
                        info.getServerId(), serverName,
                        info.getCreationTime(), info.getLevelUpTime(), info.getTotalCoin(),
                        info.getSociaty(), info.getBuildingLevel(), "third_role_create");

            } else if ("1".equals(info.getRoleType())) {
                // 角色登录
                TjUtils.tjRoleInfo(context, UserInfoManager.cpOpenId, core, roleId, roleName, vipLevel, roleLevel,
                        info.getServerId(), serverName,
                        info.getCreationTime(), info.getLevelUpTime(), info.getTotalCoin(),
                        info.getSociaty(), info.getBuildingLevel(), "role_login");

            } else if ("2".equals(info.getRoleType())) {
                // 升级或角色升级
                TjUtils.tjRoleInfo(context, UserInfoManager.cpOpenId, core, roleId, roleName, vipLevel, roleLevel,
                        info.getServerId(), serverName,
                        info.getCreationTime(), info.getLevelUpTime(), info.getTotalCoin(),
                        info.getSociaty(), info.getBuildingLevel(), "third_role_level_up");

                TjUtils.tjRoleInfo(context, UserInfoManager.cpOpenId, core, roleId, roleName, vipLevel, roleLevel,
                        info.getServerId(), serverName,
                        info.getCreationTime(), info.getLevelUpTime(), info.getTotalCoin(),
                        info.getSociaty(), info.getBuildingLevel(), "role_rank");

            } else if ("3".equals(info.getRoleType())) {
                TjUtils.tjRoleInfo(context, UserInfoManager.cpOpenId, core, roleId, roleName, vipLevel, roleLevel,
                        info.getServerId(), serverName,
                        info.getCreationTime(), info.getLevelUpTime(), info.getTotalCoin(),
                        info.getSociaty(), info.getBuildingLevel(), "castle_rank");
            }
        }
    }

    /**
     * Validation runs before the cast. With a target SDK of 23 or higher and no stored "true"
     * permission flag, init waits for the rationale dialog unless both permissions are already
     * held. Below 23, or with the flag set, init runs at once.
     */
    public void initialize(SDKInitInfo info) {
        checkInitInfo(info);
        activity = (Activity) info.getContext();
        context = activity.getApplicationContext();
        sdkInitInfo = info;
        isLandscapeMode = info.islandspace();

        TjUtils.upLoad(context);

        LogUtil.enableLog = info.isDebug();

        LogUtil.info("targetSdkVersion = " + context.getApplicationInfo().targetSdkVersion);
        // android 6.0运行时权限申请
        if (context.getApplicationInfo().targetSdkVersion >= 23) {
            String permissionGranted = ObjectStore.getString(context, StringResources.DeviceKeys.permissionKey);
            if (!"true".equals(permissionGranted)) {
                String[] permissions = new String[]{"android.permission.READ_PHONE_STATE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                boolean allPermissionsGranted = PermissionChecker.hasAllPermissions(permissions, context);
                if (allPermissionsGranted) {
                    LogUtil.info("Permissions is Granted!");
                    init();
                } else {
                    LogUtil.info("Permissions is NOT Granted!");
                    // Registers the listener each time this branch runs.
                    PermissionManager.getInstance().addListener(permissionCallback);
                    PermissionRationaleDialog permissionRationaleDialog = new PermissionRationaleDialog(activity, permissions);
                    permissionRationaleDialog.show();
                }
            } else {
                init();
            }
        } else {
            init();
        }
    }

    /**
     * Granting and denying both continue to init, so setup always goes ahead after the permission
     * dialog.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onPermissionsGranted(String[] permissions) {
            init();
        }

        @Override
        public void onPermissionsDenied(String[] permissions) {
            init();
        }
    };

    /**
     * Uses the given activity when info is non-null, otherwise the one stored earlier. Needs a
     * successful init because startLogin reads initResult.
     */
    public void login(SDKLoginInfo info) {
        if (info != null) {
            activity = info.getActivity();
            context = activity.getApplicationContext();
        }
        startLogin(activity, new LoginLauncher.LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                if (sdkInitInfo != null) {
                    CallbackInfo callbackInfo = new CallbackInfo();
                    callbackInfo.setUserId(String.valueOf(userInfo.getUserId()));
                    callbackInfo.setUserAccount(userInfo.getOpenId());
                    callbackInfo.setTokenInfo(userInfo.getSessionId());
                    notifyLogin(callbackInfo, 0);
                    // Unless function "3" is enabled, the floating view gets the user's open id
                    // and is resumed on the login activity.
                    if (!ChannelHelper.isFunctionEnabled(context, "3")) {
                        FloatViewManager.setOpenId(context, userInfo.getOpenId());
                        FloatViewManager.onResume(activity);
                    }
                }
            }

            @Override
            public void onBack() {
                notifyLogin(null, 201);
            }

            // Finishing the login screen ends the game through forceQuit.
            @Override
            public void onFinish() {
                forceQuit();
            }

            @Override
            public void onRegisterClick() {
                notifyLogin(null, 203);
            }

        });
    }

    /**
     * 支付
     */
    public void pay(final SDKPaymentInfo info) {
        // With function "2" enabled, only a toast is shown. When the anti-addiction check shows a
        // limit tip, no order is made and the listener gets no pay result.
        if (ChannelHelper.isFunctionEnabled(context, "2")) {
            ToastUtil.showToast(context, "该SDK不包含支付模块，请确认");
        } else {
            // Anti-addiction payment limit: a shown tip means no order is created.
            if (PreventManager.checkPaymentLimitForShowTips(activity, info.getMoney())) return;
            startPay(activity, info.getServerId(), info.getCpOrderId(), info.getMoney(), info.getRate(),
                    info.getGameGold(), info.getRoleName(), info.getServerName(),
                    new PayCallback() {
                        @Override
                        public void onCallback(int resultCode, final JSONObject resultData, final Activity activity) {
                            // Plugin codes map to listener codes: 1 gives onPay(0) plus a payment
                            // statistic, 2 gives 403, 3 gives 401 and 4 gives 402. 8 keeps the
                            // server's subject id for later orders; 22, 50, 100 and 296 drive
                            // help, floating-view and login-check UI. Any other code is ignored.
                            switch (resultCode) {
                                case 1:
                                    paySucceeded = true;
                                    if (sdkInitInfo != null) {
                                        TjUtils.thirdPayment(context, info.getMoney());
                                        sdkInitInfo.getSdkListener().onPay(0);
                                    }
                                    break;
                                case 2:
                                    if (sdkInitInfo != null) {
                                        sdkInitInfo.getSdkListener().onPay(403);
                                    }
                                    break;
                                case 3:
                                    if (sdkInitInfo != null) {
                                        sdkInitInfo.getSdkListener().onPay(401);
                                    }
                                    break;
                                case 4:
                                    if (sdkInitInfo != null) {
                                        sdkInitInfo.getSdkListener().onPay(402);
                                    }
                                    break;

                                case 8:
                                    paySubjectId = resultData.optString("subject_id");
                                    break;

                                case 22:
                                    HelpDialog helpDialog = new HelpDialog(activity);
                                    helpDialog.show();
                                    break;

                                case 50:
                                    FloatViewHelper.showFloatView(activity);
                                    break;

                                case 100:
                                    FloatViewHelper.hideFloatView(activity);
                                    break;

                                case 296:
                                    WjyManager.getInstance().setStatus(9);
                                    LoginAvailabilityChecker.check(activity);
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Warns if not logged in, then registers the listener with InitManager regardless.
     */
    public void setPreventAddictionListener(OnPreventAddictionListener listener) {
        checkLogin();
        InitManager.setPreventAddictionListener(listener);
    }

    /**
     * Keeps the resumed activity so later dialogs attach to it, and resumes the floating view
     * unless function "3" is enabled.
     */
    public void onResume(Activity activity) {
        this.activity = activity;
        ZendaNixTjSdk.onResume(activity);
        if (!ChannelHelper.isFunctionEnabled(context, "3")) {
            FloatViewManager.onResume(activity);
        }
        if (paySucceeded) paySucceeded = false;
    }

    /**
     * Pauses statistics, and also the floating view unless function "3" is enabled.
     */
    public void onPause(Activity activity) {
        ZendaNixTjSdk.onPause(activity);
        if (!ChannelHelper.isFunctionEnabled(context, "3")) {
            FloatViewManager.onPause(activity);
        }
    }

    /**
     * Passes the restart on to the anti-addiction manager.
     */
    public void onRestart(@NonNull Activity activity) {
        LogUtil.info("onRestart");
        PreventManager.reStart(activity);
    }

    /**
     * Clears the shared instance along with the activity and context, so the next use must call
     * initialize again.
     */
    public void destroy() {
        if (!ChannelHelper.isFunctionEnabled(context, "3")) {
            FloatViewManager.destroy(context);
        }
        TjUtils.destroy(context);
        activity = null;
        context = null;
        instance = null;
    }

    /**
     * Passes the stop on to the anti-addiction manager.
     */
    public void onStop(@NonNull Activity activity) {
        LogUtil.info("onStop");
        PreventManager.stop(activity);
    }


    /**
     * Does nothing before initialize. Otherwise uploads statistics and asks for confirmation:
     * confirming dismisses all dialogs and quits, and declining reports onExit(201).
     */
    public void exit() {
        if (sdkInitInfo == null) {
            return;
        }
        TjUtils.upLoad(sdkInitInfo.getContext());
        InitManager.confirmExit(activity, new ExitCallback() {
            @Override
            public void onExitConfirm(boolean confirm) {
                if (confirm) {
                    DialogManager.getInstance().dismissAllDialog();
                    GameSdkManager.this.quit();
                } else {
                    sdkInitInfo.getSdkListener().onExit(201);
                }
            }
        });
    }


    /**
     * Returns the orientation given at initialize, not the current screen orientation.
     */
    public boolean isLandscape() {
        return isLandscapeMode;
    }


    /**
     * Does nothing before initialize; otherwise quits without asking for confirmation.
     */
    public void forceQuit() {
        if (sdkInitInfo == null) {
            return;
        }
        // forceQuit marks loginFlagKey "false" here (next login is silent), while logout marks it
        // "true" (next login shows the login screen).
        LocalStorageMain.getInstance(context).putString(StringResources.PrefKeys.loginFlagKey, "false");
        quit();
    }

    /**
     * Application context from the latest initialize or login; null after destroy.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Tears down online statistics, the floating view, anti-addiction and the login session. The
     * stored user is read before it is cleared, so the logout statistic still gets its account.
     * The prefs and callback steps run only after initialize.
     */
    public void logout() {
        LogUtil.info("登出执行");
        TjUtils.stopOnline(context);

        if (!ChannelHelper.isFunctionEnabled(context, "3")) {
            FloatViewManager.onPause(activity);
            FloatViewManager.setOpenId(context, "");
        }
        PreventManager.destroy(context);
        LoginLauncher.logout(context);
        UserInfo userInfo = UserInfoManager.getUserInfo(context);
        TjUtils.logout(context, userInfo.getLoginAccount(), userInfo.getCoreUser());
        UserInfoManager.setUserInfo(context, null);
        DialogManager.getInstance().dismissDialog(LoginLauncher.getTagName());

        if (sdkInitInfo != null) {
            // Marks that the next login should show the login screen.
            LocalStorageMain.getInstance(context).putString(StringResources.PrefKeys.loginFlagKey, "true");

            String prefPhone = PrefUtils.getPrefs(context).get(StringResources.PrefKeys.PHONE);
            if (!TextUtils.isEmpty(prefPhone)) {
                PrefUtils.putPref(context, prefPhone, "");
            }
            String devicePhone = PrefUtils.getDevicePrefs(context, deviceId).get(StringResources.DeviceKeys.PHONE);
            String key = PrefUtils.getDevicePrefs(context, deviceId).get(StringResources.DeviceKeys.KEY);

            // Only a real stored phone (not empty and not "none") is saved back for this device,
            // with its flag set to "false" and the existing key kept.
            if (!TextUtils.isEmpty(devicePhone) && !"none".equals(devicePhone)) {
                PrefUtils.saveDeviceInfo(context, deviceId, devicePhone, "false", key);
            }
            sdkInitInfo.getSdkListener().onLogout(0);
        }

    }
}
