/*
 * Forwards role details from a JSON string to the ZendaNix SDK on the activity's UI thread. The
 * handler reads server_id, role_name and roleCTime, copies them into a GameRoleInfo and passes it
 * to sdkRoleInfo.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.veldezo.entity.GameRoleInfo;
import com.veldezo.zendanix.sdk.game.ZendaNixSDKManager;

import org.json.JSONException;
import org.json.JSONObject;

class SendUserInfo implements IHandler {

    @Override
    public String handle(AppInterface app, final String fun, final String arg, final String key) throws Exception {

        // Work is posted to the UI thread, so handle returns before the JSON is parsed or the SDK
        // is called.
        app._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json_obj = new JSONObject(arg);
                    Log.e("SendUserInfo_json_obj==",json_obj.toString());

                    // If any of the three keys is absent, getString throws JSONException; the
                    // catch only prints the trace, and the SDK call is skipped.
                    String server_id = json_obj.getString("server_id");
                    String role_name = json_obj.getString("role_name");
                    String roleCTime = json_obj.getString("roleCTime");

                    GameRoleInfo info = new GameRoleInfo();
                    info.setCreationTime(roleCTime);
                    info.setRoleName(role_name);
                    info.setServerId(server_id);
                    ZendaNixSDKManager.getInstance(AppInterface.getActivity()).sdkRoleInfo(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The caller always gets an empty string, whether parsing succeeds or fails.
        return "";
    }
}
