/*
 * Runs the SDK's login flow: it chooses between automatic phone login, automatic account login, a
 * registration screen or the login screen, then carries a successful user through the post-login
 * dialogs to the game's callback. login() stores the activity, the login parameters and the game
 * callback. The login* methods and quickRegister send a request whose result comes back through
 * LoginCallback, which turns the response into a UserInfo. The screens then call onLoginComplete
 * or handleLoginError. Success continues through onLoginSuccess, optional notice and picture
 * popups, finishLogin and completeLogin, and ends with real-name checks and a VIP gift check. The
 * state that links these steps is kept in local storage, in the device and account prefs, and in
 * static fields.
 */
package com.veldezo.zendanix.sdk.game.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.bean.UserInfo;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DeviceUtil;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.channel.PrefUtils;
import com.veldezo.zendanix.sdk.base.channel.ThreadHelper;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.channel.ValidatorUtils;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.crypto.CipherUtils;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.dialog.NoticeDialog;
import com.veldezo.zendanix.sdk.base.request.BitmapLoadTask;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.share.LocalStorageMain;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.FloatAdvertisementView;
import com.veldezo.zendanix.sdk.game.login.activity.LoginActivity;
import com.veldezo.zendanix.sdk.game.login.activity.RegisterActivity;
import com.veldezo.zendanix.sdk.game.login.callback.LoginResultCallback;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdCheckVipGift;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdLogin;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdLoginMobile;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdLoginPop;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdMobileGatewayNoSessionAuth;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdRegisterFast;
import com.veldezo.zendanix.sdk.game.login.cmd.CmdSendMsg;
import com.veldezo.zendanix.sdk.game.login.cmd.RegisterRequest;
import com.veldezo.zendanix.sdk.game.login.cmd.UserInfoResult;
import com.veldezo.zendanix.sdk.game.login.dialog.LoginPicDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.ProhibitionDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.RealNameTipDialog;
import com.veldezo.zendanix.sdk.game.login.dialog.SmsVerifyDialog;
import com.veldezo.zendanix.sdk.game.login.dialog2.NoHintAuthorizeDialog;
import com.veldezo.zendanix.sdk.prevent.PreventManager;
import com.veldezo.zendanix.sdk.prevent.dialog.RealNameDialog;
import com.veldezo.zendanix.sdk.wjy.WjyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import mobi.zendanix.sdk.util.RandomGenerator;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * One shared instance holds the launching activity, the last account name tried and the login
 * timestamp string. The game callback and the login parameters are static, so any code that holds
 * the class can reach them without the instance.
 */
public class LoginManager {

    /**
     * Created lazily by getInstance. The context passed on the first call is the one every later
     * call uses.
     */
    private static LoginManager instance;

    /**
     * Set on every call to login() and read by completeLogin and onLoginCancel. It stays null
     * until login() has run.
     */
    public static LoginLauncher.LoginCallback loginListener;

    /**
     * Kept in memory for quick reads and also written to ObjectStore by saveLoginParam.
     * getLoginParam can therefore rebuild it when this field is null, for example in a new
     * process.
     */
    public static SDKLoginParam loginParam;


    /**
     * The TYPE_ values tell onLoginComplete and handleLoginError which screen started the attempt.
     * login() passes TYPE_LOGIN_PAGE for its own automatic attempts, so a failed automatic login
     * opens LoginActivity instead of only showing a toast.
     */
    public static final int TYPE_LOGIN_PAGE = 0;


    public static final int TYPE_ACCOUNT_LOGIN = 1;


    public static final int TYPE_SMS_LOGIN = 2;


    public static final int TYPE_SMS_REGISTER = 3;


    public static final int TYPE_SMS_RETRIEVE = 4;


    public static final int TYPE_PASSWORD_RETRIEVE = 5;


    public static final int TYPE_PHONE_BIND = 6;

    /**
     * The context from the first getInstance call. It is used for prefs, toasts and requests
     * whenever a method is not handed its own context.
     */
    private Context context;

    /**
     * Set by quickRegister, loginWithAccount and loginWithMobile to the account being tried.
     * onLoginComplete uses it in the welcome toast when the returned user has no nickname.
     */
    private String username;

    public static boolean savePassword = true;

    /**
     * Passed to FloatAdvertisementView.setNavigationIsShow right before the gift float is shown.
     */
    public static boolean navigationShow = true;

    /**
     * Holds the gift float created in checkVipGifts, so its click handlers and closeFloatAd can
     * close it later.
     */
    public FloatAdvertisementView floatAdvertisementView;

    /**
     * Passed unchanged as the display-type argument of every LoginPicDialog built in showLoginPic.
     */
    public int displayType = 2;

    private long lastCheckTime;


    private LoginManager(Context context) {
        this.context = context;
    }


    /**
     * Double-checked lazy creation. Only the first caller's context is stored, and contexts passed
     * later are ignored.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Asks the server, per core user, whether new VIP gifts exist, and shows a floating notice
     * when the count is positive. It is only reached from the real-name dialog callback. With no
     * stored time the default of 0 makes the gap huge, so a user's first check always sends the
     * request.
     */
    private void checkVipGifts(final Context context) {
        // The storage key is the core user id followed by a fixed suffix, so each account on the
        // device keeps its own last-check time.
        long lastTime = LocalStorageMain.getInstance(context).getLong(UserInfoManager.getUserInfo(context).getCoreUser() + StringResources.PrefKeys.vipGiftTimeKey, 0);
        long currentTime = System.currentTimeMillis();
        // at most once every 15 days
        if (currentTime - lastTime > 1296000000L) {
            CmdCheckVipGift.Params params = new CmdCheckVipGift.Params();
            ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
            // The flag value selects which gift check the request performs. The core user is the
            // same id that forms the storage key.
            params.flag = "if_have_new_gifts";
            params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
            new CmdCheckVipGift().execute(context, params, new RequestCallback<CmdCheckVipGift.Results>() {
                @Override
                public void onSuccess(CmdCheckVipGift.Results object, String tag) {
                    handleResult(object, tag);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, String tag) {
                }

                // A float appears only when code is "0", data is present and count is at least 1.
                // A failure, a missing data block or a zero count shows nothing and leaves no
                // trace except the stored time.
                public void handleResult(CmdCheckVipGift.Results object, String tag) {
                    if ("0".equals(object.code)) {
                        if (object.data != null) {
                            if (object.data.count > 0) {
                                // The listener given to the constructor closes the float and
                                // reports event 69. The content listener set below reports 68 and
                                // showing the float reports 67, so the three actions can be told
                                // apart in the report.
                                floatAdvertisementView = new FloatAdvertisementView(context, getLoginParam(context).isLandscapeMode, false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        floatAdvertisementView.close();
                                        TjUtils.clickEventAndResult(context, "floating_window_page", 69, String.valueOf(System.currentTimeMillis()), TjUtils.getTjCount(context), true, "");
                                    }
                                });
                                floatAdvertisementView.setContent("我们为您准备了专属礼包哦，立即领取", Color.rgb(100, 100, 100), true, 13, 17, Color.rgb(0, 0, 255));
                                // Clicks on the float's content forward the value 1 to the game's
                                // skip listener before closing.
                                floatAdvertisementView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Content clicks go through onSkipToFloatViewListener
                                        // when the login param carries one.
                                        if (getLoginParam(context).onSkipToFloatViewListener != null) {
                                            getLoginParam(context).onSkipToFloatViewListener.onSkip(1);
                                        }
                                        floatAdvertisementView.close();
                                        TjUtils.clickEventAndResult(context, "floating_window_page", 68, String.valueOf(System.currentTimeMillis()), TjUtils.getTjCount(context), true, "");
                                    }
                                });
                                floatAdvertisementView.setOnClickable(true);
                                FloatAdvertisementView.setNavigationIsShow(navigationShow);
                                // Showing happens after the listeners and the navigation flag are
                                // set, so the float is fully configured when it appears.
                                floatAdvertisementView.show();
                                LogUtil.log("floatAdvertisementView.getMeasuredWidth() = " + floatAdvertisementView.getMeasuredWidth());
                                TjUtils.clickEventAndResult(context, "floating_window_page", 67, String.valueOf(System.currentTimeMillis()), TjUtils.getTjCount(context), true, "");
                            }
                        }
                    }
                }
            });
            // The check time is stored as soon as the request is sent, not when it answers. A
            // failed or empty response therefore still blocks the next check for the full 15-day
            // window.
            LocalStorageMain.getInstance(context).putLong(UserInfoManager.getUserInfo(context).getCoreUser() + StringResources.PrefKeys.vipGiftTimeKey, currentTime);
        }
    }


    /**
     * Copies a login or register response into a UserInfo. Code and message are always copied.
     * With code "0" every account field is filled, and with "U_014" only the service and
     * verification-expiry fields are filled. Any other code, or a null data block, leaves the rest
     * at the UserInfo defaults.
     */
    private static UserInfo toUserInfo(UserInfoResult result) {
        UserInfo userInfo = new UserInfo();
        userInfo.setCode(result.code);
        userInfo.setMessage(result.message);
        UserInfoResult.Data data = result.data;
        if (data != null) {
            if ("0".equals(userInfo.getCode())) {
                userInfo.setPhone(data.phone);
                userInfo.setQq(data.qq);
                userInfo.setEmail(data.email);
                userInfo.setBbsId(data.bbsId);
                userInfo.setNickname(data.nickname);
                userInfo.setState(data.state);
                userInfo.setExp(data.exp);
                // Sex and level share one try block. If sex is "1" but level is "x", sex is set to
                // 1 and level keeps its default. If sex itself fails to parse, level is skipped as
                // well.
                try {
                    userInfo.setSex(Integer.parseInt(data.sex));
                    userInfo.setLevel(Integer.parseInt(data.level));
                } catch (Exception ignored) {
                }
                userInfo.setCoreUser(data.coreUser);
                userInfo.setUserId(data.userId);
                userInfo.setSessionId(data.sessionId);
                userInfo.setDeviceCode(data.deviceCode);
                userInfo.setOpenId(data.openId);
                userInfo.setWybDollars(data.coin);
                userInfo.setLoginAuth(data.loginAuth);
                userInfo.setNeedContact(data.needContact);
                userInfo.setCoinPassword(data.coinPwd);

                userInfo.setRealName(data.userRealName);
                userInfo.setIdentificationCard(data.idNum);
                userInfo.setScore(data.score);
                userInfo.setMobile(data.mobile);
                userInfo.setLoginAccount(data.loginAccount);
                userInfo.setHeadIcon(data.icon);
                userInfo.setShowUser(data.showUser);
                userInfo.setIsRegister(data.isRegister);
                userInfo.setDoubtableId(data.doubtableId);
                userInfo.setDoubtable(data.doubtable);
            } else if ("U_014".equals(userInfo.getCode())) {
                userInfo.setService(data.service);
                userInfo.setVerifyExpire(data.verifyExpire);
            }
        }
        return userInfo;
    }


    /**
     * A null parameter is replaced by a default SDKLoginParam, so later getLoginParam calls never
     * see null. The value is written to both the static field and ObjectStore.
     */
    private void saveLoginParam(Context context, SDKLoginParam param) {
        loginParam = param != null ? param : new SDKLoginParam();
        ObjectStore.putObject(context, StringResources.PrefKeys.loginParamKey, loginParam);
    }


    /**
     * Looks first in the static field, then in ObjectStore. If neither holds an SDKLoginParam it
     * returns a fresh default without storing it, so callers in that case each get a separate
     * object.
     */
    public SDKLoginParam getLoginParam(Context context) {
        if (loginParam != null) {
            return loginParam;
        }
        Object object = ObjectStore.getObject(context, StringResources.PrefKeys.loginParamKey);
        if (object != null && object instanceof SDKLoginParam) {
            return (SDKLoginParam) object;
        } else {
            return new SDKLoginParam();
        }
    }

    /**
     * The activity given to login(). Every dialog and started activity in this class is attached
     * to it, so login() must run before the success or error paths.
     */
    private Activity activity;

    /**
     * Entry point for the game. It records the activity, parameters and callback first, because
     * the rest of the flow reads them through getLoginParam, the activity field and loginListener.
     */
    public void login(Activity activity, SDKLoginParam param, LoginLauncher.LoginCallback loginCallback) {
        this.activity = activity;
        saveLoginParam(activity, param);
        // The callback is kept for every value, so the prohibition screens reach the game too.
        // "1" runs the login flow, "2" shows the prohibition dialog, and any other value does
        // nothing more.
        loginListener = loginCallback;
        if ("1".equals(getLoginParam(activity).login)) {
            // This formatted time is kept in a field. It is compared with the stored last-login
            // time below, and onLoginComplete writes it back as the new last-login time.
            currentTime = ValidatorUtils.currentTime();
            Map<String, String> deviceInfo = PrefUtils.getDevicePrefs(this.context, getLoginParam(context).deviceId);
            // Automatic phone login needs device prefs with the auto-login flag "true" and a phone
            // value other than "none". handleLoginError writes "none" after a signature failure,
            // which turns this path off.
            if (deviceInfo != null && "true".equals(deviceInfo.get(StringResources.DeviceKeys.AUTO_LOGIN)) && !"none".equals(deviceInfo.get(StringResources.DeviceKeys.PHONE))) {
                quickRegister(this.context, deviceInfo.get(StringResources.DeviceKeys.PHONE), new LoginResultCallback() {
                    @Override
                    public void onSuccess(UserInfo userInfo, String tag) {
                        onLoginComplete(TYPE_LOGIN_PAGE, userInfo, tag);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, String tag) {
                        handleLoginError(TYPE_LOGIN_PAGE, errorCode, errorMsg, tag);
                    }
                }, TjUtils.combinationString(this.context, System.currentTimeMillis()));
            } else {
                String username = "";
                String password = "";
                // Saved credentials come from the same prefs map in both branches. The stored
                // login type picks which pair is used: 0 means account name and password, anything
                // else means phone and login token.
                Map<String, String> map = PrefUtils.getPrefs(this.context);
                if (LocalStorageMain.getInstance(this.context).getInt(StringResources.PrefKeys.loginTypeKey, 0) == 0) {
                    if (map != null) {
                        username = map.get(StringResources.DeviceKeys.NAME);
                        password = map.get(StringResources.DeviceKeys.PASSWORD);
                    }
                } else {
                    Map<String, String> phoneLoginMap = PrefUtils.getPrefs(this.context);
                    if (phoneLoginMap != null) {
                        username = phoneLoginMap.get("phone");
                        password = phoneLoginMap.get("loginAuth");
                    }
                }
                // The defaults make a first run skip automatic login. The flag defaults to "true"
                // where "false" is needed, and the pending marker defaults to "false".
                String loginFlag = LocalStorageMain.getInstance(this.context).getString(StringResources.PrefKeys.loginFlagKey, "true");
                String loginPending = LocalStorageMain.getInstance(this.context).getString(StringResources.PrefKeys.loginPendingKey, "false");
                // With the default stored time, lenient parsing reads hour 24 as midnight of the
                // next day. That lies far more than 7 days back, so loginOverdue becomes true and
                // no automatic account login happens until a real login time has been saved.
                String loginTime = LocalStorageMain.getInstance(this.context).getString(StringResources.PrefKeys.loginTimeKey, "2016-11-03 24:00:00");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                boolean loginOverdue = false;
                // If either string fails to parse, loginOverdue stays false, so the age check no
                // longer blocks the automatic login.
                try {
                    Date d1 = df.parse(loginTime);
                    Date d2 = df.parse(this.currentTime);
                    long diff = d2.getTime() - d1.getTime();

                    // no automatic login once the last login is more than 7 days old
                    loginOverdue = diff > 604800000L;

                } catch (ParseException e) {
                    LogUtil.log("时间转换异常");
                    e.printStackTrace();
                }

                // Automatic account login runs only when every condition holds: both credentials
                // are present, onLoginSuccess or RegisterCallback has set the flag to "false", no
                // login is pending, and the last login is at most 7 days old.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && "false".equals(loginFlag) && "false".equals(loginPending) && !loginOverdue) {
                    loginWithAccount(this.context, username, password, new LoginResultCallback() {
                        @Override
                        public void onSuccess(UserInfo userInfo, String tag) {
                            onLoginComplete(TYPE_LOGIN_PAGE, userInfo, tag);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, String tag) {
                            handleLoginError(TYPE_LOGIN_PAGE, errorCode, errorMsg, tag);
                        }
                    }, "");
                } else {
                    LogUtil.log("正常登陆－－＞");
                    // With no saved account name the user is sent to registration when the
                    // parameters allow it. Otherwise the stored login type is switched to 1, the
                    // phone-based type, before LoginActivity opens.
                    if (PrefUtils.getPrefs(this.context) == null || TextUtils.isEmpty(PrefUtils.getPrefs(this.context).get(StringResources.DeviceKeys.NAME))) {
                        if ("1".equals(getLoginParam(context).register)) {
                            Intent intent = new Intent(context, RegisterActivity.class);
                            ChannelHelper.openIntent(this.activity, intent);
                        } else {
                            LogUtil.log("注册功能已被关闭");
                            LocalStorageMain.getInstance(this.context).putInt(StringResources.PrefKeys.loginTypeKey, 1);
                            startLoginActivity(param);
                        }
                    } else {
                        startLoginActivity(param);
                    }
                }
            }
        } else if ("2".equals(getLoginParam(context).login)) {
            try {
                new ProhibitionDialog(this.activity).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the four remark values from the parameters to LoginActivity as extras. It uses the
     * stored activity, so login() must have set it.
     */
    private void startLoginActivity(SDKLoginParam param) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(StringResources.ExtraKeys.REMARK_URL, param.remarkMsgResultUrl);
        intent.putExtra(StringResources.ExtraKeys.REMARK_TEXT, param.remarkMsgResultText);
        intent.putExtra(StringResources.ExtraKeys.REMARK_RTOP, param.remarkMsgResultRtop);
        intent.putExtra(StringResources.ExtraKeys.REMARK_RBOM, param.remarkMsgResultRbom);
        ChannelHelper.openIntent(activity, intent);
    }


    /**
     * Called by the login screens and by login()'s automatic paths once a request succeeds. The
     * welcome toast stays on screen for 1500 ms before onLoginSuccess continues the flow.
     */
    public void onLoginComplete(int type, final UserInfo info, String tag) {
        // After an SMS registration or retrieval, the device entry is saved again with the same
        // phone and key but with auto-login "true". That turns on the automatic phone path in
        // login().
        if (type == TYPE_SMS_REGISTER || type == TYPE_SMS_RETRIEVE) {
            Map<String, String> deviceInfo = PrefUtils.getDevicePrefs(context, getLoginParam(context).deviceId);
            PrefUtils.saveDeviceInfo(context, getLoginParam(context).deviceId, deviceInfo.get(StringResources.DeviceKeys.PHONE), "true", deviceInfo.get(StringResources.DeviceKeys.KEY));
        }
        // Clearing the pending marker and storing the time recorded in login() let the next
        // launch's checks in login() allow an automatic login.
        LocalStorageMain.getInstance(context).putString(StringResources.PrefKeys.loginPendingKey, "false");
        LocalStorageMain.getInstance(context).putString(StringResources.PrefKeys.loginTimeKey, currentTime);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        TextView view = new TextView(context);
        view.setBackgroundDrawable(DrawableUtil.loadResourceDrawable("zendanix_login_progress_bg.png"));
        // The nickname from the server wins. Otherwise the account name from the last
        // quickRegister or login* call is shown.
        view.setText((StringUtil.isEmpty(info.getNickname()) ? username : info.getNickname()) + StringResources.Strings.welcomeSuffix);
        view.setTextColor(context.getResources().getColor(android.R.color.white));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setGravity(Gravity.CENTER);
        view.setHeight(DrawableUtil.getDip(context, 60));
        view.setWidth(DrawableUtil.getDip(context, 300));
        toast.setView(view);
        toast.show();
        ThreadHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoginSuccess(info);
            }
        }, 1500);
    }

    /**
     * Setting the flag to "false" is one of the conditions login() needs for automatic account
     * login. The notice window takes priority over the picture window, and each of them ends in
     * finishLogin. Exceptions from the chosen path are caught and printed, so the thirdLogin
     * report below still runs.
     */
    private void onLoginSuccess(UserInfo info) {
        LocalStorageMain.getInstance(this.context).putString(StringResources.PrefKeys.loginFlagKey, "false");
        try {
            if ("1".equals(getLoginParam(context).loginMsgWindow)) {
                showNotice(info);
            } else if ("1".equals(getLoginParam(context).loginPicWindow)) {
                showLoginPic(info);
            } else {
                finishLogin(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TjUtils.thirdLogin(context, info.getLoginAccount());
    }


    /**
     * The tag is expected to be "value,number". The first part is reported as a string and the
     * second is parsed as an int for the TjUtils event. With an empty tag arr stays null, and only
     * the TYPE_LOGIN_PAGE, TYPE_SMS_LOGIN and SMS register/retrieve branches leave it unused.
     */
    public void handleLoginError(int type, int errorCode, String errorMsg, String tag) {
        String[] arr = null;
        if (!TextUtils.isEmpty(tag)) {
            arr = tag.split(",");
        }
        // A failed automatic attempt from login() reopens LoginActivity so the user can sign in by
        // hand.
        if (type == TYPE_LOGIN_PAGE) {
            Intent intent = new Intent(context, LoginActivity.class);
            ChannelHelper.openIntent(activity, intent);
        } else if (type == TYPE_ACCOUNT_LOGIN) {
            TjUtils.clickEventAndResult(context, "login_page", 5, arr[0], Integer.parseInt(arr[1]), false, errorMsg);
            ToastUtil.showToast(context, errorMsg);
        } else if (type == TYPE_SMS_LOGIN) {
            ToastUtil.showToast(context, errorMsg);
        } else if (type == TYPE_SMS_REGISTER || type == TYPE_SMS_RETRIEVE) {
            ToastUtil.showToast(context, "手机一键注册失败");
            // On this exact server message the device entry is reset to phone "none" with
            // auto-login "false" and an empty key. login() then stops trying the automatic phone
            // path.
            if ("签名错误".equals(errorMsg)) {
                PrefUtils.saveDeviceInfo(context, getLoginParam(context).deviceId, "none", "false", "");
            }
        } else if (type == TYPE_PASSWORD_RETRIEVE) {
            TjUtils.clickEventAndResult(context, "sms_login_page", 27, arr[0], Integer.parseInt(arr[1]), false, errorMsg);
            ToastUtil.showToast(context, errorMsg);
        } else if (type == TYPE_PHONE_BIND) {
            // RegisterCallback appends "-(loginAccount = ...)" to its messages. For
            // "taken-(loginAccount = bob)" the report gets "taken(loginAccount = bob)" while the
            // toast shows only "taken".
            String[] messageParts = errorMsg.split("-");
            TjUtils.clickEventAndResult(context, "retrieve_password_page", 13, arr[0], Integer.parseInt(arr[1]), false, messageParts[0] + messageParts[1]);
            ToastUtil.showToast(context, messageParts[0]);
        }
    }

    /**
     * Formatted time set in login() and read in onLoginComplete. It must match the "yyyy-MM-dd
     * HH:mm:ss" pattern used to parse it on the next launch.
     */
    private String currentTime;

    /**
     * Logs in with the device's phone number through the fast-register request. The signature ties
     * the request to this device and moment. Any exception while building or sending the request
     * is caught and reported only as a toast, so the callback is not called in that case.
     */
    public void quickRegister(Context context, final String username, final LoginResultCallback callback, String tag) {
        try {
            this.username = username;
            NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(context);
            progressDialog.setContent("登录中...");
            progressDialog.setShowCancel(false);
            // Seconds, not milliseconds. A clock of 1700000000123 ms gives "1700000000", and that
            // same string goes into both the time field and the signed content.
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            CmdRegisterFast.Params params = new CmdRegisterFast.Params();
            ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
            params.time = time;
            params.phone = username;
            String key = PrefUtils.getDevicePrefs(context, getLoginParam(context).deviceId).get(StringResources.DeviceKeys.KEY);
            // The signed content is deviceId + phone + time + stored device key. The key is the
            // one fetchMobileAuth saved, so that call must have stored one for this device.
            String content = getLoginParam(context).deviceId + username + time + key;
            params.sign = CipherUtils.sign(content);
            params.inputField = "qq,email,birth,phone,coin,id_num,user_real_name,is_verified,coin_pwd,mobile";
            CmdRegisterFast fast = new CmdRegisterFast();
            fast.setProgressView(progressDialog);
            fast.setToken(tag);
            // LoginCallback converts the response and stores the user before the caller's callback
            // runs.
            fast.execute(context, params, new LoginCallback(context, callback, username));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "登录失败，请稍后再试！");
        }
    }


    /**
     * The password argument means different things depending on the stored login type. For type 1
     * it is the saved login token and is sent as loginAuth; otherwise it is sent as the password.
     */
    public void loginWithAccount(Context context, String username, String password, final LoginResultCallback callback, String tag) {
        try {
            this.username = username;
            NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(context);
            progressDialog.setContent("登录中...");
            progressDialog.setShowCancel(false);
            CmdLogin.Params params = new CmdLogin.Params();
            ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
            params.loginAccount = username;
            params.inputField = "qq,email,birth,phone,coin,id_num,user_real_name,is_verified,coin_pwd,mobile,password";
            if (LocalStorageMain.getInstance(context).getInt(StringResources.PrefKeys.loginTypeKey, 0) == 1) {
                params.loginAuth = password;
            } else {
                params.password = password;
            }
            CmdLogin login = new CmdLogin();
            login.setProgressView(progressDialog);
            login.setToken(tag);
            login.execute(context, params, new LoginCallback(context, callback, username));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "登录失败，请稍后再试！");
        }
    }


    /**
     * The SMS login request carries the phone and the code the user typed. Its result goes through
     * the same LoginCallback as the other login requests.
     */
    public void loginWithMobile(Context context, final String username, String verifyCode, final LoginResultCallback callback, String tag) {
        try {
            this.username = username;
            NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(context);
            progressDialog.setContent("加载中...");
            progressDialog.setShowCancel(false);
            CmdLoginMobile.Params params = new CmdLoginMobile.Params();
            ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
            params.phone = username;
            params.inputField = "qq,email,birth,phone,coin,id_num,user_real_name,is_verified,coin_pwd,mobile";
            params.verifyCode = verifyCode;
            CmdLoginMobile mobile = new CmdLoginMobile();
            mobile.setProgressView(progressDialog);
            mobile.setToken(tag);
            mobile.execute(context, params, new LoginCallback(context, callback, username));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "登录失败，请稍后再试！");
        }
    }

    /**
     * Static so it holds only what it is given. It sends every login request's result on to the
     * screen's LoginResultCallback after the user data has been stored.
     */
    private static class LoginCallback implements RequestCallback<UserInfoResult> {
        private LoginResultCallback listener;
        private Context context;
        private String loginAccount;

        private LoginCallback(Context context, LoginResultCallback listener, String loginAccount) {
            this.context = context;
            this.listener = listener;
            this.loginAccount = loginAccount;
        }

        @Override
        public void onSuccess(UserInfoResult result, String tag) {
            handleResult(result, tag);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, String tag) {
            listener.onFailure(errorCode, errorMsg, tag);
        }

        /**
         * Success needs code "0" and a data block. Saving the user and the register/login reports
         * happen before listener.onSuccess, so the listener can already read the stored user. The
         * doubtable report is sent after the listener returns.
         */
        public void handleResult(UserInfoResult result, String tag) {
            if ("0".equals(result.code) && result.data != null) {
                // When the server omits the account name, the one the request was sent with is
                // used, so the stored UserInfo and the reports always carry an account.
                if (TextUtils.isEmpty(result.data.loginAccount)) {
                    result.data.loginAccount = loginAccount;
                }
                UserInfo info = toUserInfo(result);
                UserInfoManager.setUserInfo(context, info);
                // Only responses marked as a new registration send the register reports, so a
                // phone login that creates an account counts as both a registration and a login.
                if ("true".equals(result.data.isRegister)) {
                    TjUtils.register(context, result.data.loginAccount, result.data.coreUser, result.data.openId);
                    TjUtils.thirdRegister(context, result.data.loginAccount);
                }
                TjUtils.login(context, result.data.loginAccount, result.data.coreUser, result.data.openId);
                TjUtils.dayStay(context, result.data.coreUser, result.data.registerTime, result.data.lastLoginTime);
                listener.onSuccess(info, tag);
                DeviceUtil.reportDoubtable(context, result.data.doubtableId);
            } else if ("U_024".equals(result.code)) {
                listener.onFailure(-1, "账号/密码错误", tag);
            } else {
                listener.onFailure(-1, result.message, tag);
            }
        }
    }

    /**
     * Same conversion as LoginCallback for account registration. Success always reports a
     * registration and also writes the flag, pending marker and time itself, because registration
     * does not go through onLoginComplete. Failure messages get the account name appended after
     * "-", and handleLoginError's phone-bind branch splits on that.
     */
    private static class RegisterCallback implements RequestCallback<UserInfoResult> {
        private LoginResultCallback listener;
        private Context context;
        private String loginAccount;

        private RegisterCallback(Context context, LoginResultCallback listener, String loginAccount) {
            this.context = context;
            this.listener = listener;
            this.loginAccount = loginAccount;
        }

        @Override
        public void onSuccess(UserInfoResult result, String tag) {
            handleResult(result, tag);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, String tag) {
            listener.onFailure(errorCode, errorMsg + "-(loginAccount = " + loginAccount + ")", tag);
        }

        public void handleResult(UserInfoResult result, String tag) {
            if ("0".equals(result.code) && result.data != null) {
                if (TextUtils.isEmpty(result.data.loginAccount)) {
                    result.data.loginAccount = loginAccount;
                }
                UserInfo info = toUserInfo(result);
                UserInfoManager.setUserInfo(context, info);
                TjUtils.register(context, result.data.loginAccount, result.data.coreUser, result.data.openId);
                TjUtils.login(context, result.data.loginAccount, result.data.coreUser, result.data.openId);
                LocalStorageMain.getInstance(context).putString(StringResources.PrefKeys.loginFlagKey, "false");
                LocalStorageMain.getInstance(context).putString(StringResources.PrefKeys.loginPendingKey, "false");
                LocalStorageMain.getInstance(context).putString(StringResources.PrefKeys.loginTimeKey, ValidatorUtils.currentTime());
                listener.onSuccess(info, tag);
                DeviceUtil.reportDoubtable(context, result.data.doubtableId);
            } else if ("U_014".equals(result.code)) {
                listener.onFailure(-2, result.message + "-(loginAccount = " + loginAccount + ")", tag);
            } else {
                listener.onFailure(-1, result.message + "-(loginAccount = " + loginAccount + ")", tag);
            }
        }
    }


    /**
     * Gets the phone number of the current mobile connection from the gateway and saves it as the
     * device's phone together with a key. With a null callback it runs silently, without a
     * progress dialog and without reporting back.
     */
    public void fetchMobileAuth(final Context context, final RequestCallback<String> callback, int source, String tag) {
        LogUtil.log("requestTianYi  resouce = " + source);
        // Value "2" in authGetDeviceInfo blocks the request. The user sees a toast and the
        // callback is not called.
        if ("2".equals(getLoginParam(context).authGetDeviceInfo)) {
            ToastUtil.showToast(context, StringResources.Strings.requestFailed);
            return;
        }
        // The existing device key is reused when present, otherwise a new 10-character random key
        // is made. Either way it is saved with the phone on success and is later part of
        // quickRegister's signature.
        final String key = TextUtils.isEmpty(PrefUtils.getDevicePrefs(context, getLoginParam(context).deviceId).get(StringResources.DeviceKeys.KEY)) ? RandomGenerator.getRandomString(10) : PrefUtils.getDevicePrefs(context, getLoginParam(context).deviceId).get(StringResources.DeviceKeys.KEY);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        CmdMobileGatewayNoSessionAuth.Params params = new CmdMobileGatewayNoSessionAuth.Params();
        ValidatorUtils.fillCommonParams(CommonParams.create(this.context), params);
        params.time = time;
        params.key = key;
        // This signature covers the device id, the time in seconds and a fixed secret. The key
        // travels as a separate field.
        params.sign = CipherUtils.sign(getLoginParam(context).deviceId + time + StringResources.SIGN_SECRET);
        CmdMobileGatewayNoSessionAuth auth = new CmdMobileGatewayNoSessionAuth();
        if (callback != null) {
            NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(context);
            progressDialog.setContent("加载中...");
            progressDialog.setShowCancel(false);
            auth.setProgressView(progressDialog);
        }
        auth.setToken(tag);
        auth.execute(this.context, params, new RequestCallback<CmdMobileGatewayNoSessionAuth.Results>() {
            @Override
            public void onSuccess(CmdMobileGatewayNoSessionAuth.Results object, String tag) {
                handleResult(object, tag);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String tag) {
                LogUtil.log(errorMsg);
                if (callback != null) {
                    callback.onFailure(-1, StringResources.Strings.requestFailed, tag);
                }
            }

            public void handleResult(CmdMobileGatewayNoSessionAuth.Results object, String tag) {
                LogUtil.log("初始化  MOBILE_GATEWAY_NO_SESSION_AUTH_MEM  onSuccess object = " + object);
                if ("0".equals(object.code)) {
                    // The phone is saved with auto-login "false". onLoginComplete switches it to
                    // "true" only after an SMS registration or retrieval succeeds.
                    PrefUtils.saveDeviceInfo(context, getLoginParam(context).deviceId, object.phone, "false", key);
                    if (callback != null) {
                        callback.onSuccess(object.phone, tag);
                    }
                } else {
                    LogUtil.log(object.message);
                    if (callback != null) {
                        callback.onFailure(-1, StringResources.Strings.requestFailed, tag);
                    }
                }
            }
        });
    }


    /**
     * Registers an account with a password. Results go through RegisterCallback, which stores the
     * user and the login markers. Building or sending errors are caught and shown as a toast
     * without calling the listener.
     */
    public void registerAccount(final Context context, final String account, final String password, final String simpleId, final LoginResultCallback listener, String tag) {
        try {
            NewLoadingProgressDialog progressDialog = NewLoadingProgressDialog.getInstance(context);
            progressDialog.setContent("注册中...");
            progressDialog.setShowCancel(false);
            // An empty simpleId is sent as null, so the request builder gets either a real value
            // or nothing.
            String simpleIdValue = !TextUtils.isEmpty(simpleId) ? simpleId : null;
            RegisterRequest request = new RegisterRequest();
            request.setProgressView(progressDialog);
            request.setToken(tag);
            request.execute(context, request.buildParams(context, "1", "1", null, null, account, "qq,email,birth,phone", password, simpleIdValue), new RegisterCallback(context, listener, account));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "注册失败，请稍后再试！");
        }
    }

    /**
     * Fetches a post-login notice using the stored session. A success with data shows
     * NoticeDialog. A failed request or a response without a notice skips straight to the picture
     * popup or to finishLogin, depending on loginPicWindow.
     */
    public void showNotice(final UserInfo info) {
        CmdSendMsg.Params params = new CmdSendMsg.Params();
        ValidatorUtils.fillCommonParams(CommonParams.create(context), params);
        params.coreUser = UserInfoManager.getUserInfo(context).getCoreUser();
        params.sessionId = UserInfoManager.getUserInfo(context).getSessionId();
        params.postType = "2";
        new CmdSendMsg().execute(context, params, new RequestCallback<CmdSendMsg.Results>() {
            @Override
            public void onSuccess(CmdSendMsg.Results object, String tag) {
                handleResult(object, tag);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String tag) {
                LogUtil.log("公告-登录结束onFailure：" + errorCode + "-" + errorMsg);
                if ("1".equals(getLoginParam(activity).loginPicWindow)) {
                    showLoginPic(info);
                } else {
                    if (info != null) {
                        finishLogin(info);
                    }
                }
            }

            // The notice title and body come from data.content, so a success with data must also
            // carry that content block.
            public void handleResult(CmdSendMsg.Results object, String tag) {
                if ("0".equals(object.code) && object.data != null) {
                    final NoticeDialog dialog = new NoticeDialog(activity, object.data.content.title, object.data.content.content);
                    // The flow continues from dismissal, not from the button. Any way the dialog
                    // closes sets the account on WjyManager and moves on to the picture popup or
                    // finishLogin.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            WjyManager.getInstance().setLoginAccount(info.getLoginAccount());
                            if ("1".equals(getLoginParam(activity).loginPicWindow)) {
                                showLoginPic(info);
                            } else {
                                finishLogin(info);
                            }
                            LogUtil.log("公告-登录结束");
                        }
                    });
                    dialog.show();
                    // The button only dismisses, which fires the listener above. Continuing there
                    // as well would run the next step twice.
                    dialog.getSureButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else if ("1".equals(getLoginParam(activity).loginPicWindow)) {
                    showLoginPic(info);
                } else {
                    if (info != null) {
                        finishLogin(info);
                    }
                }
            }
        });
    }

    /**
     * Asks whether a post-login picture should be shown, loads its image and shows LoginPicDialog.
     * A failed request, a non-zero code, missing data or URL, or a failed or null bitmap each go
     * straight to finishLogin when info is not null.
     */
    public void showLoginPic(final UserInfo info) {
        new CmdLoginPop().execute(context, CommonParams.create(context), new RequestCallback<CmdLoginPop.Results>() {

            @Override
            public void onSuccess(CmdLoginPop.Results object, String tag) {
                handleResult(object, tag);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String tag) {
                if (info != null) {
                    finishLogin(info);
                }
            }

            public void handleResult(final CmdLoginPop.Results results, String tag) {
                if ("0".equals(results.code)) {
                    if (results.data != null) {
                        if (results.data.imageUrlArr != null) {
                            new BitmapLoadTask(context, null, new RequestCallback<Bitmap>() {
                                @Override
                                public void onSuccess(Bitmap object, String tag) {
                                    handleResult(object, tag);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg, String tag) {
                                    LogUtil.log(errorMsg);
                                    if (info != null) {
                                        finishLogin(info);
                                    }
                                }

                                public void handleResult(Bitmap object, String tag) {
                                    if (object != null) {
                                        // linkTaxomony is parsed as an int here, so the response
                                        // must carry a number in that field.
                                        final LoginPicDialog picDialog = new LoginPicDialog(activity, Integer.parseInt(results.data.linkTaxomony), displayType, results.data.link, object, results.data.title);
                                        picDialog.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                picDialog.dismiss();
                                                if (info != null) {
                                                    finishLogin(info);
                                                }
                                            }
                                        });
                                        picDialog.show();
                                    } else {
                                        if (info != null) {
                                            finishLogin(info);
                                        }
                                    }
                                }
                            }).execute(results.data.imageUrlArr.imageUrlImg);
                        } else {
                            if (info != null) {
                                finishLogin(info);
                            }
                        }
                    } else {
                        if (info != null) {
                            finishLogin(info);
                        }
                    }
                } else {
                    if (info != null) {
                        finishLogin(info);
                    }
                }
            }
        });
    }

    /**
     * Sends the online report, moves this user to the front of the saved account list, tells the
     * game about the login and then starts the real-name checks. Errors while updating the list
     * are caught, so the game callback still runs.
     */
    public void completeLogin(final UserInfo info, boolean isRegister) {
        TjUtils.startOnline(context, getLoginParam(context).deviceId, UserInfoManager.getUserInfo(context).getLoginAccount(), UserInfoManager.getUserInfo(context).getCoreUser());
        LogUtil.log("登录回调成功");
        try {
            // The account list is stored as one string and converted through UserInfoManager both
            // ways. An empty value starts a new list.
            String userList = ObjectStore.getString(context, StringResources.DeviceKeys.USER_LIST);
            ArrayList<UserInfo> users;
            if (!TextUtils.isEmpty(userList)) {
                users = UserInfoManager.srting2List(userList);
            } else {
                users = new ArrayList<UserInfo>();
            }
            // Matching is by openId. If the list held the same openId twice, only the last match
            // is removed before the user is put back at the front.
            int index = -1;
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).getOpenId().equals(info.getOpenId())) {
                    index = i;
                }
            }
            if (index != -1) {
                users.remove(index);
            }
            // Index 0 is the most recent login, so the list stays ordered from newest to oldest.
            users.add(0, info);
            String list = UserInfoManager.list2String(users);
            if (!TextUtils.isEmpty(list)) {
                ObjectStore.putString(context, StringResources.DeviceKeys.USER_LIST, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginListener.onLoginSuccess(info);
        showRealNameVerification();
    }

    /**
     * Called when the user backs out of the login screens. Nothing happens if login() never set a
     * callback.
     */
    public void onLoginCancel() {
        if (loginListener != null) {
            loginListener.onBack();
        }
    }

    /**
     * Closes the gift float if checkVipGifts created one. Otherwise it does nothing.
     */
    public void closeFloatAd() {
        if (floatAdvertisementView != null) {
            floatAdvertisementView.close();
        }
    }

    /**
     * Given to every PreventManager real-name dialog shown here. Both completion and closing lead
     * to the VIP gift check, so the check runs after that dialog whichever way it ends.
     */
    private RealNameDialog.Callback realNameListener = new RealNameDialog.Callback() {

        @Override
        public void onSuccess() {
            checkVipGifts(activity);
        }

        @Override
        public void onClose() {
            checkVipGifts(activity);
        }
    };

    /**
     * Picks a real-name or verification prompt from the stored user. Nothing is shown without a
     * core user. Only the PreventManager path passes realNameListener, so RealNameTipDialog and
     * SmsVerifyDialog do not lead to checkVipGifts from here.
     */
    private void showRealNameVerification() {
        if (!TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getCoreUser())) {
            // Users with neither a phone nor a mobile number get the time-gated tip. The stored
            // time is the last no-hint moment, and its default lies far in the past, so the first
            // check passes the 3-day gap.
            if (TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getPhone()) && TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getMobile())) {
                String lastHintTime = LocalStorageMain.getInstance(context).getString(NoHintAuthorizeDialog.NO_HINT_KEY, "2017-12-22 24:00:00");
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d1 = df.parse(lastHintTime);
                    Date d2 = df.parse(ValidatorUtils.currentTime());
                    long diff = d2.getTime() - d1.getTime();
                    // more than 3 days since the last hint
                    if (diff > 259200000L) {
                        DeviceInfo deviceInfo = ChannelHelper.collectDeviceInfo(context);
                        // The tip dialog needs collected device info whose network type is neither
                        // 0 nor 1. Every other case, like a recent hint or a parse failure, shows
                        // the PreventManager real-name dialog.
                        if (deviceInfo != null && deviceInfo.getNetworkType() != 0 && deviceInfo.getNetworkType() != 1) {
                            new RealNameTipDialog(activity).show();
                        } else {
                            PreventManager.showRealNameDialog(activity, realNameListener, true);
                        }
                    } else {
                        PreventManager.showRealNameDialog(activity, realNameListener, true);
                    }
                } catch (ParseException e) {
                    LogUtil.log("时间转换异常");
                    e.printStackTrace();
                    PreventManager.showRealNameDialog(activity, realNameListener, true);
                }
            } else {
                // A user with a phone but no mobile number gets the SMS verification dialog. A
                // user with a mobile number gets the real-name dialog.
                if (!TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getPhone()) && TextUtils.isEmpty(UserInfoManager.getUserInfo(context).getMobile())) {
                    new SmsVerifyDialog(activity).show();
                } else {
                    PreventManager.showRealNameDialog(activity, realNameListener, true);
                }
            }
        }
    }

    /**
     * The common final step used by the notice and picture paths. It passes false for isRegister.
     */
    public void finishLogin(UserInfo info) {
        completeLogin(info, false);
    }

}
