/*
 * Drives a floating button overlay that is shown, hidden and auto-half-hidden over the game.
 * Settings live in the static param, which getParam returns or else rebuilds from ObjectStore or
 * from defaults. The static onResume and onPause calls reach the singleton only when the param's
 * account is non-empty. The first show for a new Context builds the view, the mode-1 menu bar and
 * a 3-second timer. That timer posts MSG_HALF_HIDE to the handler once every touch time is over 15
 * seconds old, while view state changes stop and restart it. In mode 1 a click opens the
 * account/help menu, and other modes open the detail page.
 */
package com.veldezo.zendanix.sdk.game.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ObjectStore;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;
import com.veldezo.zendanix.sdk.base.share.TjUtils;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.PersonCenterActivity;
import com.veldezo.zendanix.sdk.game.floatview.center.UserActivity;
import com.veldezo.zendanix.sdk.game.floatview.listener.TextListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮框管理类
 */

public class FloatBoxManager implements TextListener, FloatView.FloatViewListener, FloatView.FloatViewStateListener {

        /**
         * Static cache shared by all callers. It stays null until setParam runs, and getParam then
         * falls back to the stored copy.
         */
        public static SDKFloatBoxParam param;
	public static Bitmap icon;

	private static FloatBoxManager instance = null;
	private Context context;
	private boolean visible = true;  //应用是否前后台切换
	private boolean isShow = false; // 标记是否展示悬浮框（一个应用过程中只针对同一悬浮框进行手动展示/隐藏）

	/**
	 * Combined with TIMER_PERIOD_MS, a half-hide is posted on the first 3-second tick after 15 s
	 * without a touch, so 15 to 18 s after the last touch.
	 */
	public static final int AUTO_HIDE_DELAY_MS = 15000; // 悬浮框隐藏倒计时
    public static final int TIMER_PERIOD_MS = 3000; // 计时器循环机制时间
	
	private FloatView floatView;
	private MenuBar menuBar;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Set when the instance is built and refreshed by menu selections in onSelected, and it is one
	 * of the idle times the timer checks.
	 */
	private long lastTouchTime = System.currentTimeMillis();
	
	public static final int MSG_HALF_HIDE = 1;
	/*
	 * 自动半隐藏悬浮框时，调用此handler
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			
				case MSG_HALF_HIDE: {// 根据条件自动半隐藏悬浮框
					if(floatView != null){
						floatView.halfHide();
					}
					break;
				}
			}
		}
	};
	
	private FloatBoxManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Never returns null: it uses the cached param, else the stored object if it is an
	 * SDKFloatBoxParam, else a fresh default. A stored or default object is not written back into
	 * param.
	 */
	public static SDKFloatBoxParam getParam(Context context){
		SDKFloatBoxParam p = null;
		if(param != null){
			p = param;
		}else{
			Object object = ObjectStore.getObject(context, StringResources.PrefKeys.FLOAT_PARAM_SAVE_KEY);
			if(object != null && object instanceof SDKFloatBoxParam){
				p = (SDKFloatBoxParam) object;
			}else{
				p = new SDKFloatBoxParam();
			}
		}
		
		return p;
	}
	
	/**
	 * The Context is used only when the instance is first built, and later calls return that
	 * instance whatever they pass.
	 */
	public static FloatBoxManager getInstance(Context context) {
		if (instance == null) {
			synchronized (FloatBoxManager.class) {
				if (instance == null) {
					instance = new FloatBoxManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * @param index
	 *            跳转到哪一个界面 0、浮动框详情
	 */
	public static void openFloatBoxDetail(Context context, int index) {
		// The detail page opens only when UserInfoManager has a non-empty core user, otherwise a
		// login toast is shown.
		String account = UserInfoManager.getUserInfo(context).getCoreUser();
		if (!TextUtils.isEmpty(account)) {

			// Each code is added, in this order, only when its matching param flag equals "1", so
			// absent or other values leave the page out.
			String[] pageCodes = {"user","gift","msgs","articles","service","forum","welfare","community"};
			
			List<String> enabledPages = new ArrayList<String>();
			if("1".equals(getParam(context).showUser)){
				enabledPages.add(pageCodes[0]);
			}
			
			if("1".equals(getParam(context).giftPackage)){
				enabledPages.add(pageCodes[1]);
			}
			
			if("1".equals(getParam(context).messages)){
				enabledPages.add(pageCodes[2]);
			}
			
			if("1".equals(getParam(context).articlesAndGames)){
				enabledPages.add(pageCodes[3]);
			}
			
			if("1".equals(getParam(context).customerService)){
				enabledPages.add(pageCodes[4]);
			}
			
			if("1".equals(getParam(context).forum)){
				enabledPages.add(pageCodes[5]);
			}
			
			if("1".equals(getParam(context).welfare)){
				enabledPages.add(pageCodes[6]);
			}
			
			if("1".equals(getParam(context).community)){
				enabledPages.add(pageCodes[7]);
			}
			
			// No enabled page: nothing to open. An index past the enabled pages opens the first.
			if (enabledPages.isEmpty()) {
				ToastUtil.showToast(context, "暂无可显示的页面");
				return;
			}
			// Example: if only giftPackage and forum are "1", enabledPages is [gift, forum]. Index
			// 1 opens forum, while index 2 is out of range and falls back to gift.
			if (index >= enabledPages.size()) {
				index = 0;
			}
			Intent intent = new Intent(context, OtherActivity.class);
			intent.putExtra("code", enabledPages.get(index));
			// This cast holds because enabledPages was created as an ArrayList.
			intent.putStringArrayListExtra("icons", (ArrayList<String>) enabledPages);
			// NEW_TASK is set because the Context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(OtherActivity.TYPE, OtherActivity.TYPE_FLOATBOX_DETAIL);
			ChannelHelper.openIntent(context, intent);
		} else {
			ToastUtil.showToast(context, "您还未登录Demo帐号,请先登录.");
		}

	}
	
	/**
	 * 设置浮点框参数
	 * @param p
	 */
	public static void setParam(Context context,SDKFloatBoxParam p){
		// A null argument becomes a default object, and the value is stored at once so getParam
		// can restore it while the static field is null.
		param = p == null ? new SDKFloatBoxParam() : p;
		
		ObjectStore.putObject(context, StringResources.PrefKeys.FLOAT_PARAM_SAVE_KEY, param);
	}
	
	/**
	 * 销毁
	 */
	public static void destroy(Context context){
		// Clearing account makes onPause and onResume skip showing or hiding. Dropping instance
		// means the next getInstance builds a fresh manager with new view and timer.
		if(getParam(context) != null){
			getParam(context).account = "";
		}
		icon = null;
		if(instance != null){
			if(instance.floatView != null){
				instance.floatView.close();
			}
			instance.stopTimer();
			instance = null;
		}
	}
	
	/**
	 * 创建悬浮框视图
	 * @param context
	 */
	private void setup(Context context){

		// 浮动框
		createFloatView(context);
		// 菜单
		initMenu(context);
		// 启动Timer，检测做相关操作。
		startTimer();
	}
	
	/**
	 * 创建浮点框
	 */
	private void createFloatView(Context context) {
		// This manager receives both the click events and the state changes of the new view.
		floatView = new FloatView(context);
		floatView.setFloatViewListener(this);
		floatView.setStateListener(this);
	}
	
	/**
	 * 初始化菜单 注：动态设置每个菜单负责的功能
	 */
	private void initMenu(Context context) {

		// Only mode 1 gets a menu bar. Each item's content is a label followed by a drawable name,
		// and the keys "account" and "help" are the tags onSelected handles.
		if (getParam(context).mode == 1) {
			List<MenuItem> menuItems = new ArrayList<MenuItem>();
			MenuItem mi = new MenuItem();
			mi.setKey("account");
			List<String> content = new ArrayList<String>();
			content.add("账号");
			content.add(SdkThemeColors.getViewDrawable("floatuser"));
			mi.setContent(content);
			menuItems.add(mi);

			mi = new MenuItem();
			mi.setKey("help");
			content = new ArrayList<String>();
			content.add("帮助");
			content.add(SdkThemeColors.getViewDrawable("floathelp"));
			mi.setContent(content);
			menuItems.add(mi);

			getParam(context).menuItems = menuItems;
			
			menuBar = new MenuBar(context);
			menuBar.setTextListener(this);
		}
	}
	
	/**
	 * Compares by reference, so setup runs only when a different Context arrives, and startTimer
	 * keeps an existing timer. The view is shown only while visible is true and it is not already
	 * showing.
	 */
	private void showFloatBox(Context context){
		if(this.context != context){
			this.context = context;
			setup(context);
		}
		
		if(visible){ // 切换至前台
			if(!isShow){ // 为手动隐藏
				showFloatView();
				isShow = true;
			}
		}
		
	}
	
	private void hideFloatBox(Context context){
		if(isShow){
			hideFloatView();
			isShow = false;
		}
	}
	
	/**
	 * 停止计时器
	 */
	private void stopTimer(){

		// Both parts must exist. They are cancelled, purged and nulled so a later startTimer can
		// build a new pair.
		if (timer != null && timerTask != null) {
			timerTask.cancel();
			timer.cancel();
			timer.purge();
			timerTask = null;
			timer = null;
		}
	}
	
	/**
	 * 直接隐藏
	 */
	public static void onPause(Context context){
		if(getParam(context) != null){
			// "".equals(null) is false, so a null account counts as logged in here.
			if(!"".equals(getParam(context).account) && instance != null){
				instance.hideFloatBox(context);
			}
		}
	}
	
	/**
	 * 显示悬浮框
	 */
	public static void onResume(Context context){
		if(getParam(context) != null){
			if(!"".equals(getParam(context).account) && instance != null){
				instance.showFloatBox(context);
			} 
		}
		
	}
	
	/**
	 * 启动计时器 隐藏悬浮框
	 */
	private void startTimer(){

		// A timer is created only when one is missing, so repeated calls never stack tasks.
		// Timer(true) runs on a daemon thread.
		if (timer == null || timerTask == null) {
			timer = new Timer(true);
			timerTask = new TimerTask() {

				@Override
				public void run() {

					// Mode is re-read on every tick, so a param change takes effect on the next
					// run.
					if(getParam(context).mode == 1){
						// 点击菜单按钮后，菜单自动隐藏计时
						if (menuBar == null || floatView == null || !floatView.isShow() || menuBar.isShow()) {
							return;
						}
						long time = System.currentTimeMillis();
						LogUtil.log((time - floatView.getLastTouchTime()) + "--" + (time - menuBar.getLastTouchTime()));
						// All three idle times must exceed 15000 ms. While idle, a message is
						// posted again on every tick.
						if (time - lastTouchTime > AUTO_HIDE_DELAY_MS && time - floatView.getLastTouchTime() > AUTO_HIDE_DELAY_MS && time - menuBar.getLastTouchTime() > AUTO_HIDE_DELAY_MS) { // 15秒未点击悬浮框时自动隐藏浮点
							LogUtil.log("自动进入半隐藏");
							handler.sendEmptyMessage(MSG_HALF_HIDE);
						}
					}else{
						if (floatView == null || !floatView.isShow()) {
							return;
						}
						long time = System.currentTimeMillis();
						if (time - lastTouchTime > AUTO_HIDE_DELAY_MS && time - floatView.getLastTouchTime() > AUTO_HIDE_DELAY_MS) { // 15秒未点击悬浮框时自动隐藏浮点
							LogUtil.log("自动进入半隐藏");
							handler.sendEmptyMessage(MSG_HALF_HIDE);
						}
					}
				}
			};
            LogUtil.log("floatbox--timer--schedule");
			// Runs first with no delay and then every 3000 ms.
			timer.schedule(timerTask, 0, TIMER_PERIOD_MS);
		}
	}
	
	/**
	 * 悬浮框状态变化回调：离开状态4、5、9、10时重启计时器，进入这些状态时停止计时器
	 */
	@Override
	public void onFloatViewStateChanged(int oldState, int currState) {

		// Entering one of the four states from outside them stops the timer. Leaving any of them,
		// even into another of the four such as docking to touching, starts it, which does nothing
		// if it is already running.
		if (oldState != FloatView.STATE_DOCKING && oldState != FloatView.STATE_TOUCHING && oldState != FloatView.STATE_EXPAND_LEFT && oldState != FloatView.STATE_EXPAND_RIGHT) {
			if (currState == FloatView.STATE_DOCKING || currState == FloatView.STATE_TOUCHING || currState == FloatView.STATE_EXPAND_LEFT || currState == FloatView.STATE_EXPAND_RIGHT) {
				stopTimer();
			}
		} else {
			startTimer();
		}
		
		
	}
	
	/**
	 * 更新浮动框参数
	 *
	 * @param param
	 */
	public void updateParam(Context context, SDKFloatBoxParam param) {
		FloatBoxManager.setParam(context,param);
	}
	
	/**
	 * 菜单点击后发送的消息
	 */
	@Override
	public void onSelected(String tag) {
		 // A selection resets the idle clock, so auto-hide waits another full 15 s.
		 lastTouchTime = System.currentTimeMillis();
		if (tag.equals("account")) {
			TjUtils.clickEvent(context, "gateway_page", 19);
			// Login here is judged by the param's account, not by UserInfoManager as
			// openFloatBoxDetail does.
			if (TextUtils.isEmpty(getParam(context).account)) {
				ToastUtil.showToast(context, "您还未登录Demo帐号,请先登录.");
			} else {
				Intent intent = new Intent(context, PersonCenterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("intent_type", StringResources.IntentTypes.USER_CENTER);
				intent.putExtra("intent_tittle", "用户中心");
	            ChannelHelper.openIntent(context, intent);
			}
			return;
		}else if(tag.equals("help")){
			TjUtils.clickEvent(context, "gateway_page", 22);
			Intent intent = new Intent(context, UserActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(UserActivity.TYPE_TAG, UserActivity.TYPE_SETTINGS);
			intent.putExtra("visible", false);
            ChannelHelper.openIntent(context, intent);
		}
}
	
	/**
	 * 显示浮点框视图
	 */
	public void showFloatView() {

		if (floatView != null) {
			floatView.show();
		}
	}

	/**
	 * 隐藏浮点框视图
	 */
	public void hideFloatView() {
		// In mode 1 the menu bar is paused before the floating view is closed.
		if(getParam(context).mode == 1){
			if (menuBar != null) {
				menuBar.onPause();
			}
		}
	
		if (floatView != null) {
			floatView.close();
		}
	}
	
	/**
	 * 全屏展示浮点框
	 */
	public void expandPanel() {
		// expandPanel and expandHalf both call expand, and collapsePanel and collapseHalf both
		// call collapse, and all four act only in mode 2.
		if(getParam(context).mode == 2){
			if (floatView != null) {
				floatView.expand();
			}
		}
	}
	
	/**
	 * 关闭浮点框
	 */
	public void collapsePanel() {
		if(getParam(context).mode == 2){
			if (floatView != null) {
				floatView.collapse();
			}
		}
	}
	
	/**
	 * 显示或隐藏悬浮框
	 */
	public void setVisible(boolean v) {
		// Uses the stored Context. setVisible(false) also blocks later shows until it is set true
		// again.
		visible = v;
		if(visible){
			showFloatBox(context);
		}else{
			hideFloatBox(context);
		}
	}
	
	
	/**
	 * 半屏展示浮点框
	 */
	public void expandHalf() {
		if(getParam(context).mode == 2){
			if (floatView != null) {
				floatView.expand();	
			}
		}
	}
	
	/**
	 * 关闭半屏浮点框
	 */
	public void collapseHalf() {
		if(getParam(context).mode == 2){
			if (floatView != null) {
				floatView.collapse();	
			}
		}
	}

	@Override
	public void onFloatBoxClick() {
		TjUtils.clickEvent(context, "gateway_page", 18);
		// Mode 1 opens the menu beside floatView, and any other mode opens the detail page at
		// index 0, the first enabled page.
		if(getParam(context).mode == 1){
			if (menuBar != null) {
				menuBar.expand(floatView);
			}
		}else{
			openFloatBoxDetail(context,0);
		}
		
		
	}
	
	

}
