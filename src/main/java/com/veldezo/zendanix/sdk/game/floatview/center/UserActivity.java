/*
 * Shows one user-center view chosen by the integer type_tag extra. The orientation is set from the
 * landscape flag before the view is built. Bind phone, security, unbind phone and settings each
 * create a TitleBarView. Types 1, 5 and 6, a missing tag and unknown values create none, so this
 * activity finishes and also finishes PersonCenterActivity if one is registered. A missing tag
 * additionally shows an invalid-type toast.
 */
package com.veldezo.zendanix.sdk.game.floatview.center;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.veldezo.zendanix.sdk.base.activity.BaseActivity;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.center.view.BindPhoneView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.SecurityView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.SettingsView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.TitleBarView;
import com.veldezo.zendanix.sdk.game.floatview.center.view.UnbindPhoneView;

/**
 * 按type_tag显示对应的用户中心view
 * 
 */
public class UserActivity extends BaseActivity {

	public static final int TYPE_ONE = 1;
	public static final int TYPE_BIND_PHONE = 2;
	public static final int TYPE_SECURITY = 3;
	public static final int TYPE_UNBIND_PHONE = 4;
	public static final int TYPE_FIVE = 5;
	public static final int TYPE_SIX = 6;
	public static final int TYPE_SETTINGS = 7;

	public static final String TYPE_TAG = "type_tag";

	/**
	 * Set to the current activity at the start of onCreate.
	 */
	public static UserActivity instance;

	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		try {
			if(FloatBoxManager.getParam(this).isLandscapeMode){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, which takes the invalid-type path below.
		type = intent.getIntExtra(TYPE_TAG, 0);
		// The "visible" extra defaults to true and is passed only to SettingsView.
		boolean isNeedMyRank = intent.getBooleanExtra(
				"visible", true);

		TitleBarView view = null;
		switch (type) {
		// After the toast and finish, view is still null. The check below then calls finish again
		// and also closes PersonCenterActivity.
		case 0:
			ToastUtil.showToast(getApplicationContext(),
					StringResources.Strings.invalidType);
			finish();
			break;
		case TYPE_ONE:
			break;
		case TYPE_BIND_PHONE:
			view = new BindPhoneView(this, this);
			break;
		case TYPE_SECURITY:
			view = new SecurityView(this, this);
			break;
		case TYPE_UNBIND_PHONE:
			view = new UnbindPhoneView(this, this);
			break;
		case TYPE_FIVE:
			break;
		case TYPE_SIX:
			break;
		case TYPE_SETTINGS:
			view = new SettingsView(this, isNeedMyRank);
			break;
		default:
			break;
		}

		// For example, type_tag 5 leaves view null, so both this activity and the registered
		// PersonCenterActivity are finished.
		if (view == null) {
			finish();
			if (PersonCenterActivity.instance != null) {
				PersonCenterActivity.instance.finish();
			}
		} else {
			setContentView(view);
		}
	}

}
