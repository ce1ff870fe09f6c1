/*
 * Resolves and stores the SDK's channel (package) number, plus static helpers for device data,
 * request parameters and opening links. resolvePackageId picks a number from the AppInfo value,
 * the manifest meta-data and the stored channel, and writes the chosen value back through
 * saveChannelInfo. saveChannelInfo keeps an encrypted copy both in a file under external storage
 * and in ObjectStore, and readLocalChannel reads the file first and falls back to ObjectStore. The
 * other helpers gather a DeviceInfo snapshot, fill request JSON, send an SMS-code command, route
 * URLs to WebActivity or to an ACTION_VIEW intent, and check installed packages and feature
 * switches. The only shared in-memory state is channelPath, set when the class loads.
 */
package com.veldezo.zendanix.sdk.base.channel;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.veldezo.zendanix.sdk.base.activity.WebActivity;
import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.callback.RequestCallback;
import com.veldezo.zendanix.sdk.base.cmd.BaseCommand;
import com.veldezo.zendanix.sdk.base.cmd.CmdSmsResult;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.crypto.CipherUtils;
import com.veldezo.zendanix.sdk.base.dialog.NewLoadingProgressDialog;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.util.MetaDataUtil;
import mobi.zendanix.sdk.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "deprecation"})
public class ChannelHelper {

    // Stays empty when external storage is not mounted at class load; getDefaultChannelPath then
    // fills it on first use.
    private static String channelPath = "";
    private static final String filename = "/zendanix/ChannelInfo";

    static {
        // Runs once at class load, so storage mounted later is not seen here.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            channelPath = Environment.getExternalStorageDirectory().getAbsolutePath() + filename;
        }
    }


    // Priority is: a nonzero AppInfo id, then the manifest id, then the stored channel. Example:
    // AppInfo empty, manifest 1230000 (ends in 0000) and nothing stored returns 1230000 without
    // saving it. Manifest 12345 is saved and returned whatever is stored.
    public static int resolvePackageId(Context context, boolean isFirst) {
        // 清单文件中默认包号
        int formXMLPackId = MetaDataUtil.getInt(context,
                StringResources.MetaDataKeys.packageIdKey, 0);
        // 系统生成包号(appInfo中取到)
        AppInfo appInfo = ZendaNixSDK.getInstance(context).getAppInfo();
        int appInfoPackageId = 0;

        // An empty AppInfo package id leaves 0, which sends control to the manifest or
        // stored-channel branches.
        if (!TextUtils.isEmpty(appInfo.getPackageId())) {
            appInfoPackageId = ValidatorUtils.toInt(appInfo.getPackageId());
        }

        int temp = 0;

        // 清单文件没有配置包号
        if (formXMLPackId == 0) {
            // The toast only warns; resolution goes on and may still return a stored or AppInfo
            // value.
            ToastUtil.showToast(context, StringResources.Strings.missingPackageIdTip);
        }

        if (appInfoPackageId != 0) {
            // 系统生成包号不为零
            LogUtil.log("ZendaNixSDK写入packid appInfoPackageId=" + appInfoPackageId);
            temp = appInfoPackageId;
            // A main id such as 50000 is returned but not written, so any stored channel is left
            // as it was.
            if (!isMainPackageId(appInfoPackageId)) {
                // 不为主包号
                saveChannelId(context, temp + "");
            }
        } else if (formXMLPackId != 0) {
            // 系统生成包号为零 && 清单文件包号不为零
            // 本地保存的渠道包号为加密后的内容，读取时解密
            temp = ValidatorUtils.toInt(readLocalChannel(context));
            // Special ids (ending in 900) and main ids (ending in 0000) give way to a nonzero
            // stored channel. Example: manifest 5900 with stored 77 returns 77.
            if (isSpecialPackageId(formXMLPackId) || isMainPackageId(formXMLPackId)) {
                // 清单包号为零号包或者强更包
                LogUtil.log("");
                if (temp != 0) {
                    // 本地包号不为零,返回本地包号
                    LogUtil.log("本地包号不为零，返回本地包号 temp = " + temp);
                } else {
                    // 本地包号为零
                    LogUtil.log("本地包号为零");
                    temp = formXMLPackId;
                    // With nothing stored, a special id like 5900 is saved, while a main id like
                    // 10000 is returned unsaved.
                    if (!isMainPackageId(formXMLPackId)) {
                        LogUtil.log("清单包号不为零号包，保存清单包号 formXMLPackId = " + formXMLPackId);
                        saveChannelId(context, temp + "");
                    }
                    LogUtil.log(formXMLPackId + "");
                }
            } else {
                // 清单包号为普通包号,保存清单包号
                LogUtil.log("清单包号不为零号包或者强更包");
                // An ordinary manifest id overrides any stored value and is persisted, so later
                // reads of the stored channel return it.
                temp = formXMLPackId;
                saveChannelId(context, temp + "");
                LogUtil.log(formXMLPackId + "");
            }
        } else {
            // 系统生成包号与清单包号都为零
            temp = ValidatorUtils.toInt(readLocalChannel(context));
            if (temp != 0) {
                // 本地包号不为零,返回本地包号
                LogUtil.log("ZendaNixSDK写入packid为零、清单包号为零、本地包号不为零，返回本地包号 temp = " + temp);
            } else {
                LogUtil.log("ZendaNixSDK写入packid为零、清单包号为零、本地包号为零，返回0");
                temp = 0;
            }
        }
        return temp;
    }

    /**
     * 收集设备信息
     */
    public static DeviceInfo collectDeviceInfo(Context context) {
        // A null context gives null. Otherwise a DeviceInfo is always returned, though an
        // exception in the outer try leaves later fields unset.
        if (context == null) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        try {
            int packageId = MetaDataUtil.getInt(context, StringResources.MetaDataKeys.packageIdKey,
                    0);
            deviceInfo.setPackageId(packageId);

            // A non-numeric PLATFORM value throws here, and the catch below then skips every later
            // field.
            int plat = Integer.parseInt(StringResources.PLATFORM);
            deviceInfo.setPlatform(plat);

            String mac = DeviceUtil.getMac();
            if (!TextUtils.isEmpty(mac)) {
                deviceInfo.setMac(mac);
            }

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // Phone identifiers are read only with READ_PHONE_STATE granted. Below P the
                    // serial comes from the Build.SERIAL field, at P from Build.getSerial(), and
                    // above P all three are blank.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            deviceInfo.setImei(tm.getDeviceId());
                            deviceInfo.setImsi(tm.getSubscriberId());
                            deviceInfo.setSerialNumber(Build.SERIAL);
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                            deviceInfo.setImei(tm.getDeviceId());
                            deviceInfo.setImsi(tm.getSubscriberId());
                            deviceInfo.setSerialNumber(Build.getSerial());
                        } else {
                            deviceInfo.setImei("");
                            deviceInfo.setImsi("");
                            deviceInfo.setSerialNumber("");
                        }
                    } else {
                        // Without the permission IMEI and IMSI are blank, but below P the serial
                        // is still taken from Build.SERIAL.
                        deviceInfo.setImei("");
                        deviceInfo.setImsi("");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            deviceInfo.setSerialNumber(Build.SERIAL);
                        }else{
                            deviceInfo.setSerialNumber("");
                        }
                    }
                    deviceInfo.setAndroidId(Settings.Secure.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID));
                } catch (Exception e1) {
                    // Any failure blanks all four identifiers, including the Android ID, which is
                    // read after them.
                    e1.printStackTrace();
                    deviceInfo.setImei("");
                    deviceInfo.setImsi("");
                    deviceInfo.setSerialNumber("");
                    deviceInfo.setAndroidId("");
                }
                // Telephony network codes map to 2 (2G, which also covers UNKNOWN), 3 (3G) or 5
                // for everything else, including newer types such as LTE.
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        deviceInfo.setNetworkType(2); // 2G
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        deviceInfo.setNetworkType(3); // 3G
                        break;
                    default:
                        deviceInfo.setNetworkType(5); // other
                        break;
                }
                // A non-null default proxy host overrides the radio type with 4.
                if (Proxy.getDefaultHost() != null) {
                    deviceInfo.setNetworkType(4); // wap
                }
            }
            deviceInfo.setModel(Build.MODEL);
            deviceInfo.setOsVersion(Build.VERSION.SDK_INT);
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Runs after the telephony step and may override it: 0 when there is no connected
            // active network, 1 for Wi-Fi. A connected mobile network keeps the telephony value,
            // so Wi-Fi behind a proxy ends as 1, not 4.
            if (connManager != null) {
                NetworkInfo info = connManager.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    deviceInfo.setNetworkType(0);
                } else {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        deviceInfo.setNetworkType(1); // wifi
                    }
                }
            }
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // Uses the deprecated Display size getters, which report the display size as the
                // platform gives it.
                Display display = windowManager.getDefaultDisplay();
                deviceInfo.setScreenWidth(display.getWidth());
                deviceInfo.setScreenHeight(display.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }


    /**
     * 读取本地渠道
     *
     * @param context
     * @return
     */

    public static String readLocalChannel(Context context) {
        // Joins the lines of the sm_channel file with no separators. If that yields nothing, it
        // uses the ObjectStore copy and returns "0" when both are empty; otherwise it returns the
        // decrypted text.
        String result = "";
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // getChannelFilePath returns null when storage is unmounted; new File(null) then
            // throws a NullPointerException, which is caught and leads to the ObjectStore
            // fallback.
            File f = new File(getChannelFilePath(context, "sm_channel"));
            // FileReader throws when the file is absent, so the exists check below is reached only
            // for existing files.
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            if (f.exists()) {
                String line = "";
                while ((line = br.readLine()) != null) {
                    result = result + line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
            }
        }
        if (TextUtils.isEmpty(result)) {
            result = ObjectStore.getString(context, StringResources.DeviceKeys.channelKey);
            if (TextUtils.isEmpty(result)) {
                return "0";
            }
        }
        // If decryption fails the file is deleted and an empty string is returned; the ObjectStore
        // copy is not removed here.
        String channel = "";
        try {
            channel = CipherUtils.decrypt("", result);
        } catch (Exception e) {
            e.printStackTrace();
            deleteChannelFile(context, "sm_channel");
        }
        return channel;
    }


    public static String getChannelFilePath(Context context, String filename) {
        // Builds <external storage>/zendanix/<package name>/<filename>, e.g.
        // .../zendanix/com.example.game/sm_channel. Returns null when storage is unmounted or on
        // any exception.
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            String packageName = context.getPackageName();
            if (sdCardExist) {
                return Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/zendanix/" + packageName + "/"
                        + filename;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static JSONObject fillJsonParams(Context context,
                                            JSONObject jsonObject, String channel, String appId, String roleId,
                                            String timeStamp, String deviceId, String extra, String sign) {
        // A null object gives null; after a JSONException the partly filled object is dropped and
        // null is returned.
        if (jsonObject == null) {
            return null;
        }
        try {
            // org.json removes a key when put is given a null value, so null arguments leave their
            // keys absent rather than null.
            jsonObject.put(StringResources.ParamKeys.appIdKey, appId);
            // roleId is written under serverIdKey.
            jsonObject.put(StringResources.ParamKeys.serverIdKey, roleId);
            jsonObject.put(StringResources.ParamKeys.deviceIdKey, deviceId);
            jsonObject.put(StringResources.ParamKeys.timestampKey, timeStamp);
            jsonObject.put(StringResources.ParamKeys.channelKey, channel);
            jsonObject.put(StringResources.ParamKeys.signKey, sign);
            jsonObject.put(StringResources.ParamKeys.extraKey, extra);
            // The open id comes from the stored user info, not from a parameter.
            jsonObject.put(StringResources.ParamKeys.openIdKey, UserInfoManager.getUserInfo(context).getOpenId());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 发送短信验证码请求
     */
    public static void sendSmsCode(Context context, int isProxy, int service, String openId, String userId, String token, String mobile, String imageCode, final RequestCallback<CmdSmsResult.Results> callback, String pwdToken) {

        // The shared loading dialog becomes the command's progress view below, with an empty
        // message and no cancel button.
        NewLoadingProgressDialog dialog = NewLoadingProgressDialog.getInstance(context);
        dialog.setContent("");
        dialog.setShowCancel(false);

        CmdSmsResult.Params param = new CmdSmsResult.Params();
        CommonParams commonParams = CommonParams.create(context);
        // Common parameters are copied into the request first; the fields set after this line
        // overwrite any overlapping values.
        ValidatorUtils.fillCommonParams(commonParams, param);
        param.isProxy = isProxy + "";
        param.service = service + "";

        // Service 3 sends neither session id nor user id.
        if (service != 3) {
            param.sessionId = token;
            param.coreUser = userId;
        }

        // The phone number goes only with services other than 1, 3 and 4, and only when non-empty.
        if (service != 1 && service != 3 && service != 4) {
            if (!TextUtils.isEmpty(mobile)) {
                param.phone = mobile;
            }
        }

        param.loginAccount = openId;

        if (!TextUtils.isEmpty(imageCode)) {
            param.verifyImageCode = imageCode;
        }

        BaseCommand<CmdSmsResult.Params, CmdSmsResult.Results> command = new CmdSmsResult();
        command.setProgressView(dialog);
        // pwdToken is set on the command itself, apart from the token parameter used as sessionId.
        command.setToken(pwdToken);
        command.execute(context, param, callback);
    }


    /**
     * 打开Activity
     */
    public static void openIntent(Context context, Intent intent) {
        // A null context is ignored. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity; setFlags replaces any flags already on the intent.
        if (context != null) {
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }


    /**
     * 打开WEB页面
     *
     * @param context
     * @param title
     * @param url
     * @param phone
     */
    public static void openWebPage(Context context, String title, String url,
                                   String phone, boolean isHtml) {
        // Without a network nothing happens, and the caller gets no signal.
        if (DeviceUtil.isNetworkAvailable(context)) {
            LogUtil.debug(url + "");
            Intent intent = new Intent();
            intent.putExtra(StringResources.ExtraKeys.TITLE, title);
            intent.putExtra(StringResources.ExtraKeys.URL, url);
            intent.putExtra(StringResources.ExtraKeys.PHONE, phone);
            intent.putExtra(StringResources.ExtraKeys.IS_HTML, isHtml);
            intent.setClass(context, WebActivity.class);
            openIntent(context, intent);
        }
    }

    /**
     * 是否为强更包，包号以900结尾
     */
    private static boolean isSpecialPackageId(int packageId) {
        // Example: 1900 and 12900 end in "900" and are special; 9000 ends in "000" and is not.
        String specialId = packageId + "";
        if (specialId.endsWith("900")) {
            return true;
        }
        return false;
    }

    /**
     * 判断某个包名apk是否已经安装
     *
     * @return
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        // Linear scan of all installed packages, comparing names case-insensitively and stopping
        // at the first match.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackagesList = pm.getInstalledPackages(0);
        boolean ret = false;
        for (int i = 0; i < installedPackagesList.size(); i++) {
            PackageInfo pn = installedPackagesList.get(i);
            if (pn.packageName.equalsIgnoreCase(pkgName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
     * 调用web
     *
     * @param isExternal
     */
    public static boolean openUrl(Context context, String url, boolean isExternal) {
        // A null URL returns false. Schemes other than http, https and ftp (for example tel: or
        // mailto:) go to openLink and count as handled.
        boolean result = false;
        if (url != null) {
            LogUtil.debug(url + "");
            if (!url.startsWith("https://") && !url.startsWith("http://")
                    && !url.startsWith("ftp://")) {
                ChannelHelper.openLink(context, url);
                result = true;
            } else {
                Uri uri = Uri.parse(url);
                // For web schemes only a query parameter web_type decides: an empty value opens
                // startWebActivity, "common" opens openWebPage, and any other value, or no query,
                // returns false and opens nothing. isExternal is passed on as the isHtml flag.
                if (uri.getEncodedQuery() != null) {
                    String webType = uri.getQueryParameter("web_type");
                    if (webType != null && webType.equals("")) {
                        ChannelHelper.startWebActivity(context, "", url, "",
                                isExternal);
                        result = true;
                    } else if (webType != null && webType.equals("common")) {
                        ChannelHelper.openWebPage(context, "", url, "",
                                isExternal);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 读取本地保存的两项渠道信息（加密存储，读取后解密）
     */
    public static String[] readChannelPair(Context context) {
        BufferedReader br = null;
        FileReader fr = null;
        // Both entries stay empty unless the file holds exactly one ";"-separated pair.
        String[] result = new String[]{"", ""};
        try {
            File f = new File(getChannelFilePath(context, ""));
            // A missing file returns two empty strings without touching the file.
            if (!f.exists()) {
                result[0] = "";
                result[1] = "";
                return result;
            }
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            if (f.exists()) {
                String line = "";
                String text = "";
                while ((line = br.readLine()) != null) {
                    text = text + line;
                }
                // "A;B" gives two parts, each decrypted. "A;B;C" or text without ";" gives a
                // different count and leaves both results empty.
                String[] pair = text.split(";");
                if (pair != null && pair.length == 2) {
                    result[0] = CipherUtils.decrypt("", pair[0]);
                    result[1] = CipherUtils.decrypt("", pair[1]);
                }
            }
        } catch (Exception e) {
            // A read or decryption failure deletes the file and resets both entries to empty.
            e.printStackTrace();
            deleteChannelFile(context, "");
            result = new String[]{"", ""};
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 调用第三方应用或者系统的应用,如email,phone,message
     */
    public static void openLink(Context context, String url) {
        // Any failure, such as a malformed URI or no app to handle it, copies the URL to the
        // clipboard and shows a toast asking the user to open it in a browser.
        Uri uri;
        try {
            uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            openIntent(context, i);
        } catch (Exception e) {
            e.printStackTrace();
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", url);
            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast(context, "无法进入，请使用浏览器打开链接，链接已复制");
        }
    }

    /**
     * 启动Web界面
     *
     * @param context
     * @param title
     * @param url
     * @param phone
     */
    private static void startWebActivity(Context context, String title,
                                         String url, String phone, boolean isHtml) {

        // Reached through openUrl when web_type is present but empty; like openWebPage, it does
        // nothing without a network.
        if (DeviceUtil.isNetworkAvailable(context)) {
            LogUtil.debug(url + "");
            Intent intent = new Intent();
            intent.putExtra(StringResources.ExtraKeys.TITLE, title);
            intent.putExtra(StringResources.ExtraKeys.URL, url);
            intent.putExtra(StringResources.ExtraKeys.PHONE, phone);
            intent.putExtra(StringResources.ExtraKeys.IS_HTML, isHtml);
            intent.setClass(context, WebActivity.class);
            openIntent(context, intent);
        }
    }

    /**
     * 是否为零号包，包号以0000结尾。
     */
    private static boolean isMainPackageId(int packageId) {
        // Example: 10000 and 1230000 are main ids. 0 is not, because "0" does not end in "0000".
        String packageIdString = Integer.toString(packageId);
        if (packageIdString.endsWith("0000")) {
            return true;
        }
        return false;
    }

    /**
     * 某个功能开关是否开启
     */
    public static boolean isFunctionEnabled(Context context, String funcKey) {
        // Decodes function.config into a JSON array and reports true if any element's "key" equals
        // funcKey; only presence counts, no value is read. A missing file, bad JSON or a null
        // funcKey ends in the catch and returns false.
        boolean isEnabled = false;
        try {
            String jsonResult = CipherUtils.decode(FileUtil.readFile(context, "function.config"));
            JSONArray jsonArray = new JSONArray(jsonResult);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String tempKey = jsonObject.optString("key");
                    if (funcKey.equals(tempKey)) {
                        isEnabled = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

    private static String getDefaultChannelPath() {
        // Fills the path lazily when external storage was not mounted at class load. Once set, it
        // is never recomputed.
        if (StringUtil.isEmpty(channelPath)) {
            channelPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + filename;
        }
        return channelPath;
    }


    /**
     * 保存包号
     */
    private static void saveChannelId(Context context, String channelId) {
        // Writes through saveChannelInfo, so the channel is kept in both the file and ObjectStore.
        saveChannelInfo(context, channelId);
    }

    // The return value reflects only the file write. ObjectStore is written even when the path is
    // null or the write fails, which is what lets readLocalChannel fall back to it.
    public static boolean saveChannelInfo(Context context, String channelInfo) {
        boolean result = false;
        try {
            String path = getChannelFilePath(context, "sm_channel");
            if (path != null)
                result = FileUtil.writeText(path,
                        CipherUtils.encrypt("", channelInfo));
            else
                LogUtil.log("the path is null");
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        try {
            ObjectStore.putString(context, StringResources.DeviceKeys.channelKey, CipherUtils.encrypt("", channelInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除渠道文件
     */
    public static void deleteChannelFile(Context context, String fileName) {
        // Removes only the file; the ObjectStore copy written by saveChannelInfo stays.
        try {
            if (getChannelFilePath(context, fileName) != null) {
                File file = new File(getChannelFilePath(context, fileName));
                String filePath = file.getAbsolutePath();
                if (file.exists()) {
                    file.delete();
                    LogUtil.log("delete file successful : " + filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统默认渠道号
     *
     * @return
     */
    public static String getChannel() {
        // Reads /zendanix/ChannelInfo at the storage root, not the per-package sm_channel file,
        // and returns its text without decryption.
        String channel = FileUtil.readText(getDefaultChannelPath());
        return channel;
    }

}
