/*
 * Entry screen of the personal center, showing a PersonCenterView. The activity stores itself in a
 * static field so other screens, such as UserActivity, can finish it. The view is refreshed when a
 * child screen returns an OK result for request code 1, 2 or RegisterView.REQUEST_CODE.
 * Orientation is applied again from the landscape flag on every resume.
 */
package com.veldezo.zendanix.sdk.game.floatview.center;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.veldezo.zendanix.sdk.base.activity.BaseActivity;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.center.view.PersonCenterView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.RegisterView;

/**
 * 个人中心的入口
 */
public class PersonCenterActivity extends BaseActivity {

	 private PersonCenterView personCenterView;

	 /**
	  * Assigned in onCreate and read by UserActivity to close this screen when its own content
	  * cannot be built.
	  */
	 public static Activity instance;

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,
	 Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 LogUtil.log("onActivityResult requestCode  = " + requestCode
		 + ", resultCode = " + resultCode);

		 // Any other result code or request code is only logged, and the view is left unchanged.
		 if (resultCode == RESULT_OK
		 && (requestCode == 1
		 || requestCode == 2
		 || requestCode == RegisterView.REQUEST_CODE)) {

		 if (personCenterView != null) {
		 personCenterView.refresh();
		 }
		 }

	 }

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);

		 instance = PersonCenterActivity.this;

		 personCenterView = new PersonCenterView(this);

		 setContentView(personCenterView);

	 }

	 @Override
	 protected void onResume() {
		 super.onResume();
		 try {
			 // Uses the static instance, which onCreate has already set to this activity before
			 // the first resume. A failing lookup is printed and leaves the orientation unchanged.
			 if(FloatBoxManager.getParam(PersonCenterActivity.instance).isLandscapeMode){
				 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			 }else{
				 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }

}
