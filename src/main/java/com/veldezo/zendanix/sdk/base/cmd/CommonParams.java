/*
 * Shared request fields that parameter beans such as CmdSmsResult.Params extend, serialized by
 * Gson under the snake_case names given. create fills one instance from values stored through
 * ObjectStore, from the stored DeviceInfo object and from ZendaNixTjSdk. The stored values must be
 * written before create is called for these fields to be set.
 */
package com.veldezo.zendanix.sdk.base.cmd;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veldezo.zendanix.sdk.base.bean.DeviceInfo;
import com.veldezo.zendanix.sdk.base.c.StringResources.DeviceKeys;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;

import mobi.zendanix.tj.ZendaNixTjSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Command  初始化参数， 公共参数， 子类继承此类
 */
@Keep
public class CommonParams {
    @SerializedName("sdk_id")
    public String sdkId;

    @SerializedName("serial_id")
    public String serialId;

    @SerializedName("serial_version")
    public String serialVersion;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("channel_version")
    public String channelVersion;

    @SerializedName("spread_channel_id")
    public String spreadChannelId;

    @SerializedName("py_version")
    public String pyVersion;

    @SerializedName("device_code")
    public String deviceCode;

    @SerializedName("subject_id")
    public String subjectId;

    @SerializedName("msa_oaid")
    public String msaOaid;

    public String imei;

    public String mac;

    public String imsi;

    @SerializedName("platform")
    public String platform;

    @SerializedName("game_id")
    public String gameId;

    @SerializedName("package_id")
    public String packageId;

    @SerializedName("android_id")
    public String androidId;

    @SerializedName("device_key")
    public String deviceKey;

    @SerializedName("serial_number")
    public String serialNumber;

    @SerializedName("doubtable_id")
    public String doubtableId;

    public static CommonParams create(Context applicationContext) {
        CommonParams params = new CommonParams();
        // sdkId, serialId, channelId, spread_channel_id
        // py_version,device_code
        // imei, mac, imsi
        String json = ObjectStore.getString(applicationContext, DeviceKeys.sdkIdentifyKey);
        // A malformed stored data.sm JSON is only logged. All six config fields then stay null.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string for any of these keys missing from the stored JSON.
            params.sdkId = jsonObject.optString("SDK_IDENTIFY");

            params.serialId = jsonObject.optString("SERIAL_ID");

            params.serialVersion = jsonObject.optString("SERIAL_VERSION");

            params.channelId = jsonObject.optString("CHANNEL_ID");

            params.channelVersion = jsonObject.optString("CHANNEL_VERSION");

            params.spreadChannelId = jsonObject.optString("SPREAD_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // pyVersion is always sent as an empty string, unlike fields left null, which Gson leaves
        // out by default.
        params.pyVersion = "";

        String deviceCode = ObjectStore.getString(applicationContext, DeviceKeys.deviceIdKey);
        // An empty or missing device id leaves deviceCode null, so its key is left out of the
        // body.
        if (!TextUtils.isEmpty(deviceCode)) {
            params.deviceCode = deviceCode;
        }

        params.subjectId = ObjectStore.getString(applicationContext, DeviceKeys.subjectIdKey);

        // Without a stored DeviceInfo the eight device fields stay null; platform, game and
        // package ids go through String.valueOf.
        DeviceInfo deviceInfo = (DeviceInfo) ObjectStore.getObject(applicationContext, DeviceKeys.deviceInfoKey);
        if (deviceInfo != null) {
            params.imsi = deviceInfo.getImsi();
            params.imei = deviceInfo.getImei();
            params.mac = deviceInfo.getMac();
            params.platform = String.valueOf(deviceInfo.getPlatform());
            params.gameId = String.valueOf(deviceInfo.getGameId());
            params.packageId = String.valueOf(deviceInfo.getPackageId());
            params.androidId = deviceInfo.getAndroidId();
            params.serialNumber = deviceInfo.getSerialNumber();
        }


        params.doubtableId = ObjectStore.getString(applicationContext, DeviceKeys.DOUBTABLE_ID);

        // 填充msaOaid
        params.msaOaid = ZendaNixTjSdk.getOAID();

        // The device key, like the OAID above, is read from ZendaNixTjSdk on each call rather than
        // from ObjectStore.
        params.deviceKey = ZendaNixTjSdk.getDeviceKey(applicationContext);

        return params;
    }

}
