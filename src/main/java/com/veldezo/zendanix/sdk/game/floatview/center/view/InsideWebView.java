/*
 * Shows a float panel with a title bar (back, close, an optional refresh icon and an optional
 * title) above either a ProgressWebView for the given url or an empty state with a button to the
 * official website. The four-argument constructor stores url, showRefresh and title and then calls
 * init. init builds the outer frame and calls initViews, initListeners and initData in that order,
 * and both later steps read those stored fields. In-page navigation passes through openOutside,
 * which keeps links on the BASE_URL host inside the web view and hands other hosts to
 * ChannelHelper. The JSObject bridge lets the page close the panel, open another web panel, read
 * user, session and common SDK fields, show toasts, copy text and open links. The close icon and
 * the page's go_back call both end the panel through the same finishListener.
 */
package com.veldezo.zendanix.sdk.game.floatview.center.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldezo.zendanix.sdk.base.b.FinishListener;
import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.ChannelHelper;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.ToastUtil;
import com.veldezo.zendanix.sdk.base.cmd.CommonParams;
import com.veldezo.zendanix.sdk.base.share.UserInfoManager;
import com.veldezo.zendanix.sdk.base.view.OrangeButton;
import com.veldezo.zendanix.sdk.base.view.ProgressWebView;
import com.veldezo.zendanix.sdk.game.floatview.FloatBoxManager;
import com.veldezo.zendanix.sdk.game.floatview.base.BaseFloatView;
import com.veldezo.zendanix.sdk.game.floatview.center.OtherActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InsideWebView extends BaseFloatView implements View.OnClickListener {

    // 内容容器，包含标题栏和网页区域
    private RelativeLayout contentLayout;
    // 刷新按钮
    private ImageView refreshView;
    // 后退按钮
    private ImageView backView;
    // 关闭按钮
    private ImageView closeView;
    // 标题
    private TextView titleView;

    // web容器，进度条
    protected ProgressWebView webView;
    /**
     * url, showRefresh and title are assigned only by the four-argument constructor, before init
     * runs, because initViews and initData read them while building.
     */
    private String url;
    private boolean showRefresh;
    private String title;

    /**
     * Used for the web view, the intents the bridge starts, the clipboard service and the external
     * links.
     */
    protected Activity activity;

    // 结束回调
    private FinishListener finishListener;

    // 在空状态下显示的官网
    private OrangeButton officialWebsiteButton;

    /**
     * This constructor does not itself call init and stores no url, title or refresh flag.
     */
    public InsideWebView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public InsideWebView(Activity activity, String url, boolean showRefresh, String title) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.showRefresh = showRefresh;
        this.title = title;
        init(activity);
    }

    /**
     * 当url为空的状态
     */
    private void addEmptyState(Context context, RelativeLayout inLayout) {
        officialWebsiteButton = new OrangeButton(context);
        RelativeLayout.LayoutParams officialWebsiteButtonParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 240),
                DrawableUtil.getDip(context, 26));
        officialWebsiteButtonParams.setMargins(0, 0, 0, DrawableUtil.getDip(context, 20));
        officialWebsiteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        officialWebsiteButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        officialWebsiteButton.setText(StringResources.Strings.officialWebsiteText);
        officialWebsiteButton.setTextSize(12);
        officialWebsiteButton.setTextColor(Color.WHITE);
        officialWebsiteButton.setOnClickListener(this);
        inLayout.addView(officialWebsiteButton, officialWebsiteButtonParams);

        TextView traTextView = new TextView(context);
        RelativeLayout.LayoutParams traTextViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        traTextViewParams.setMargins(0, 0, 0, DrawableUtil.getDip(context, 74));

        traTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        traTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        traTextView.setGravity(Gravity.CENTER);
        traTextView.setText(StringResources.Strings.tipText);
        traTextView.setTextColor(0xFF999999);
        traTextView.setTextSize(12);
        traTextView.setOnClickListener(this);
        inLayout.addView(traTextView, traTextViewParams);

        ImageView emptyView = new ImageView(context);
        RelativeLayout.LayoutParams emptyViewParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 128),
                DrawableUtil.getDip(context, 128));
        emptyViewParams.setMargins(0, DrawableUtil.getDip(context, 10), 0, 0);
        emptyViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        emptyView.setBackgroundDrawable(DrawableUtil.loadResourceDrawable("nothing.png"));
        inLayout.addView(emptyView, emptyViewParams);
    }

    public ProgressWebView getWebView() {
        return webView;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    protected void init(Context context) {
        LinearLayout allLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams allLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        allLayout.setBackgroundColor(0x00000000);
        addView(allLayout, allLayoutParams);

        contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentLayoutParams;
        // The content box has a fixed size chosen by orientation: 490x270 dp in landscape and
        // 320x470 dp in portrait, centred in this view.
        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            contentLayoutParams = new RelativeLayout.LayoutParams(
                    DrawableUtil.getDip(context, 490),
                    DrawableUtil.getDip(context, 270));
        } else {
            contentLayoutParams = new RelativeLayout.LayoutParams(
                    DrawableUtil.getDip(context, 320),
                    DrawableUtil.getDip(context, 470));
        }

        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(contentLayout, contentLayoutParams);

        LinearLayout linearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        // The 20 dp top margin offsets the background box from the top of contentLayout. The title
        // bar and web area are added to contentLayout directly and are not inside this box.
        linearLayoutParams.setMargins(0, DrawableUtil.getDip(context, 20), 0, 0);

        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            linearLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "float_big_bg.9.png"));
        } else {
            linearLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "portrait_float_big_bg.9.png"));
        }
        contentLayout.addView(linearLayout, linearLayoutParams);

        // The order matters: contentLayout must exist before initViews adds the title bar, and
        // initData adds the web area after it so that it lies above the bar's background.
        initViews(context);
        initListeners(context);
        initData(context);
    }

    /**
     * 初始化各控件
     */
    @Override
    protected void initViews(Context context) {
        RelativeLayout titleLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DrawableUtil.getDip(context, 38));
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);


        if (FloatBoxManager.getParam(context).isLandscapeMode) {
            titleLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "title_orange_bg.9.png"));
        } else {
            titleLayout.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "portrait_title_bg.9.png"));
        }

        contentLayout.addView(titleLayout, titleLayoutParams);

        // 关闭按钮
        closeView = new ImageView(context);
        closeView.setImageDrawable(DrawableUtil.loadResourceDrawable("close_4.png"));
        RelativeLayout.LayoutParams closeViewParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30));
        closeViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeViewParams.setMargins(0, 0, DrawableUtil.getDip(context, 10), 0);
        closeView.setPadding(DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8));
        closeView.setOnClickListener(this);
        titleLayout.addView(closeView, closeViewParams);

        // 后退按钮
        backView = new ImageView(context);
        backView.setImageDrawable(DrawableUtil.loadResourceDrawable("go_back2.png"));
        RelativeLayout.LayoutParams backViewParams = new RelativeLayout.LayoutParams(
                DrawableUtil.getDip(context, 30),
                DrawableUtil.getDip(context, 30));
        backViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backViewParams.setMargins(DrawableUtil.getDip(context, 6), 0, 0, 0);
        backView.setPadding(DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8));
        backView.setOnClickListener(this);
        titleLayout.addView(backView, backViewParams);

        // 根据需求查看是否显示刷新按钮
        if (showRefresh) {
            refreshView = new ImageView(context);
            refreshView.setImageDrawable(DrawableUtil.loadResourceDrawable("refresh.png"));
            RelativeLayout.LayoutParams refreshViewParams = new RelativeLayout.LayoutParams(
                    DrawableUtil.getDip(context, 30),
                    DrawableUtil.getDip(context, 30));
            refreshViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The 50 dp left offset places refresh to the right of the back icon, which occupies 6
            // to 36 dp from the left.
            refreshViewParams.setMargins(DrawableUtil.getDip(context, 50), 0, 0, 0);
            refreshView.setPadding(
                    DrawableUtil.getDip(context, 6),
                    DrawableUtil.getDip(context, 6),
                    DrawableUtil.getDip(context, 6),
                    DrawableUtil.getDip(context, 6));
            refreshView.setOnClickListener(this);
            titleLayout.addView(refreshView, refreshViewParams);
        }

        // 标题不空的状态显示标题
        if (!TextUtils.isEmpty(title)) {
            // Title
            titleView = new TextView(context);
            LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            titleViewParams.setMargins(DrawableUtil.getDip(context, 100), 0,
                    DrawableUtil.getDip(context, 100), 0);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(0xFFFFFFFF);
            titleLayout.addView(titleView, titleViewParams);
        }
    }

    /**
     * 添加webView
     */
    @Override
    protected void initData(Context context) {
        RelativeLayout layoutWebView = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutWebViewParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutWebViewParams.setMargins(0, DrawableUtil.getDip(context, 38), 0, 0);
        layoutWebView.setPadding(0, 0, 0, DrawableUtil.getDip(context, 10));
        contentLayout.addView(layoutWebView, layoutWebViewParams);

        // 判断传进来的url是否为空
        if (!TextUtils.isEmpty(url)) {
            webView = new ProgressWebView(activity);
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            webView.setVerticalScrollBarEnabled(false);
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.debug("webView url " + url);
                    // Returning false lets the web view load same-host pages itself; returning
                    // true means the link was opened outside and the web view does not navigate.
                    return openOutside(activity, url);
                }

            });

            // Exposes JSObject to page scripts under the name in StringResources.jsInterfaceName,
            // and JavaScript is enabled so the page can call it.
            webView.addJavascriptInterface(new JSObject(), StringResources.jsInterfaceName);
            webView.getSettings().setJavaScriptEnabled(true);

            layoutWebView.addView(webView, webViewParams);
        } else {
            addEmptyState(context, layoutWebView);
        }
    }

    /**
     * Only the SDK's own pages (the host of BASE_URL) load in its web views, where the bridge can
     * reach them; a link to any other host opens outside, in the browser.
     */
    static boolean openOutside(Activity activity, String url) {
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(StringResources.UrlConstants.BASE_URL).getHost())) {
            return false;
        }
        ChannelHelper.openLink(activity, url);
        return true;
    }

    /**
     * 返回键的处理
     */
    public void onBackPressed() {
        if (webView!=null && webView.canGoBack()) {
            webView.goBack();     //后退
        }
    }

    @Override
    public void onClick(View v) {

        // The back icon calls the page's win_back function instead of the history, so the page
        // decides what going back means.
        if (v == backView) {
            if (webView != null) {
                webView.loadUrl("javascript:win_back()");
            }
        } else if (v == closeView) {
            // 点击关闭按钮，回调结束
            finishListener.onFinish();
        } else if (v == refreshView) {
            onRefresh();
        } else if (v == officialWebsiteButton) {
            ChannelHelper.openLink(activity, StringResources.UrlConstants.officialWebsiteUrl);
        }
    }

    public void onRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Methods marked with JavascriptInterface are what the page can call. Android runs them on a
     * WebView background thread rather than the UI thread.
     */
    public class JSObject {

        @JavascriptInterface
        public void go_back(boolean oneLevel) {
            if (oneLevel) {
                finishListener.onFinish();
            }
        }

        @JavascriptInterface
        public void show_new_view(String url, String title, boolean showReload) {
            Intent intent = new Intent(activity, OtherActivity.class);
            intent.putExtra(OtherActivity.TYPE, OtherActivity.TYPE_INSIDE_WEBVIEW);
            intent.putExtra(StringResources.ExtraKeys.URL, url);
            intent.putExtra(StringResources.ExtraKeys.showRefresh, showReload);
            intent.putExtra(StringResources.ExtraKeys.TITLE, title);
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public String vouchers_init() {
            JSONObject jsonObject = new JSONObject();
            try {
            	jsonObject.put(StringResources.ParamKeys.coreUserKey, UserInfoManager.getUserInfo(activity).getLoginAccount());
				jsonObject.put(StringResources.ParamKeys.sessionIdKey, UserInfoManager.getUserInfo(activity).getSessionId());
            	jsonObject.put(StringResources.ParamKeys.gameIdKey, FloatBoxManager.getParam(activity).gameId);
            	jsonObject.put(StringResources.ParamKeys.typeKey, "1");
            	jsonObject.put(StringResources.ParamKeys.statusKey, 0);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getSDKInfo() {
            String str = new Gson().toJson(CommonParams.create(activity));
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getUserInfo() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringResources.ParamKeys.coreUserKey, UserInfoManager.getUserInfo(activity).getCoreUser());
                jsonObject.put(StringResources.ParamKeys.sessionIdKey, UserInfoManager.getUserInfo(activity).getSessionId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void show_tips(String msg) {
            ToastUtil.showToast(activity, msg);
        }

        @JavascriptInterface
        public void copy(String msg) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", msg);
            cm.setPrimaryClip(clipData);
        }

        @JavascriptInterface
        public void go_to_the_official_website(String url) {
            ChannelHelper.openLink(activity, url);
        }
    }

    @Override
    protected void initListeners(Context context) {

    }
}
