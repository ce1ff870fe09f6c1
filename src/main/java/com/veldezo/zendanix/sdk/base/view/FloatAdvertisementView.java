/*
 * A floating bar that is attached directly to the WindowManager. It holds a radio icon, a
 * MarqueeView of scrolling text and a close icon on a white strip 30dp tall. Construction reads
 * the display size first and then builds the child views once. show() measures the screen again,
 * builds the window params on first use, adds the view to the window and then starts the marquee
 * on a later UI pass. close() removes the view from the window and resets the marquee. The isShow
 * flag stops repeated show or close calls from acting twice, and the static flags affect every
 * instance.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.LogUtil;
import com.veldezo.zendanix.sdk.base.channel.NotchUtil;
import com.veldezo.zendanix.sdk.base.share.SdkThemeColors;

public class FloatAdvertisementView extends LinearLayout {
    /**
     * Shared by all instances. While it is true, show() returns without doing anything, so no bar
     * can appear.
     */
    public static boolean userClose = false;
    /**
     * Shared by all instances. When true, the size comes from Display getWidth/getHeight. When
     * false, it comes from the display metrics, which are the real full-screen metrics where the
     * API allows.
     */
    private static boolean navigationIsShow = true;
    /**
     * Null until the first show() builds it in initManager. After that it is reused, so
     * getWindowParams returns null before the first show.
     */
    WindowManager.LayoutParams mWindowParams;
    WindowManager mWindowManager;
    private boolean showRadio = true;
    private View.OnClickListener closeOnClickListener;
    private ImageView closeView;
    private boolean isLandscape = true;
    private MarqueeView marqueeText;
    /**
     * Set only after a successful addView, and cleared only after a successful removeView.
     */
    private boolean isShow = false;
    private Context context;
    /**
     * Pixel sizes swapped to match the current orientation: in landscape, width is the longer
     * side. resetScreenSize writes them.
     */
    int screen_width, screen_height;

    public FloatAdvertisementView(Context context, boolean isLandscape) {
        super(context);

        this.context = context;
        this.isLandscape = isLandscape;
        init(context);
    }

    public FloatAdvertisementView(Context context, boolean isLandscape, boolean showRadio, View.OnClickListener closeOnClickListener) {
        super(context);

        this.context = context;
        this.showRadio = showRadio;
        this.isLandscape = isLandscape;
        this.closeOnClickListener = closeOnClickListener;
        init(context);
    }

    /**
     * initData must run first, because initView sizes the strip from screen_width, which is still
     * 0 until resetScreenSize has run.
     */
    private void init(Context context) {
        initData(context);
        initView(context);
    }

    /**
     * 初始化数据和参数
     */
    @SuppressWarnings("deprecation")
    private void initData(Context context) {
        // resetScreenSize reads the display through this manager, so it has to be fetched before
        // that call.
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        resetScreenSize();
    }

    /**
     * 初始化布局信息
     */
    private void initManager(Context context) {
        // Only the first call builds the params. Later show() calls reuse the notch offset and
        // token captured here, even after a rotation.
        if (mWindowParams == null) {
            mWindowParams = new WindowManager.LayoutParams();
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mWindowParams.format = PixelFormat.RGBA_8888;
            // NOT_FOCUSABLE keeps key and IME input with the window below. NOT_TOUCH_MODAL lets
            // touches outside the bar pass through. LAYOUT_NO_LIMITS lets the bar extend past the
            // screen edges.
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            mWindowParams.gravity = Gravity.TOP;
            mWindowParams.width = LayoutParams.WRAP_CONTENT;
            mWindowParams.height = LayoutParams.WRAP_CONTENT;
            // On an OPPO or HUAWEI device with a notch in portrait, y moves the bar down by the
            // notch height. In every other case y stays 0, at the very top.
            if ("OPPO".equals(NotchUtil.getDeviceBrand()) && NotchUtil.hasOppoNotch(context)) {
                if (!isLandscape) {
                    int heightOffset = NotchUtil.getNotchHeight(context);
                    mWindowParams.y = heightOffset;
                }
            } else if ("HUAWEI".equals(NotchUtil.getDeviceBrand()) && NotchUtil.hasHuaweiNotch(context)) {
                if (!isLandscape) {
                    int heightOffset = NotchUtil.getNotchHeight(context);
                    mWindowParams.y = heightOffset;
                }
            }
            mWindowParams.token = getWindowToken();
        }
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context) {
        removeAllViews();

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainLayoutParam;
        // In landscape the strip is the screen width minus 160dp. For example, 1920px at density 3
        // gives 1920 - 480 = 1440px. In portrait it spans the full width.
        if (isLandscape) {
            mainLayoutParam = new LinearLayout.LayoutParams(screen_width - DrawableUtil.getDip(context, 160), DrawableUtil.getDip(context, 30));
        } else {
            mainLayoutParam = new LinearLayout.LayoutParams(screen_width , DrawableUtil.getDip(context, 30));
        }
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setBackgroundColor(Color.WHITE);
        addView(mainLayout, mainLayoutParam);

        ImageView radioImageView = new ImageView(context);
        radioImageView.setImageDrawable(DrawableUtil.loadResourceDrawable("radio_big.png"));
        LinearLayout.LayoutParams radioImageViewParam = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 26), DrawableUtil.getDip(context, 26));
        radioImageViewParam.setMargins(DrawableUtil.getDip(context, 6), 0, DrawableUtil.getDip(context, 6), 0);
        radioImageView.setPadding(DrawableUtil.getDip(context, 2), DrawableUtil.getDip(context, 2), DrawableUtil.getDip(context, 2), DrawableUtil.getDip(context, 2));
        mainLayout.addView(radioImageView, radioImageViewParam);
        // INVISIBLE, not GONE, keeps the 26dp slot and its margins, so the text starts at the same
        // x either way.
        if (showRadio) {
            radioImageView.setVisibility(View.VISIBLE);
        } else {
            radioImageView.setVisibility(View.INVISIBLE);
        }

        marqueeText = new MarqueeView(getContext());
        // Width 0 with weight 1 gives the marquee all the space left between the two icons.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        marqueeText.setGravity(android.view.Gravity.CENTER_VERTICAL);
        marqueeText.setLayoutParams(layoutParams);
        marqueeText.getContentView().setTextSize(10);
        marqueeText.getContentView().setTextColor(SdkThemeColors.getViewBgColor());
        mainLayout.addView(marqueeText);

        closeView = new ImageView(context);
        closeView.setImageDrawable(DrawableUtil.loadResourceDrawable("close_3.png"));
        LinearLayout.LayoutParams closeViewParam = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 26), DrawableUtil.getDip(context, 26));
        closeViewParam.setMargins(DrawableUtil.getDip(context, 6), 0, DrawableUtil.getDip(context, 10), 0);
        closeView.setPadding(DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8), DrawableUtil.getDip(context, 8),
                DrawableUtil.getDip(context, 8));
        // A supplied listener replaces the default close(). The bar then leaves the window only if
        // that listener calls close() itself.
        if (closeOnClickListener != null) {
            closeView.setOnClickListener(closeOnClickListener);
        } else {
            closeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        mainLayout.addView(closeView, closeViewParam);

        // An UNSPECIFIED measure gives the view a measured size before it is attached to any
        // window.
        this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    }

    /**
     * Takes the raw size, then swaps the values to fit the configuration. A display that reports
     * 1080x1920 while the orientation is landscape ends up as width 1920, height 1080.
     */
    private void resetScreenSize() {
        Display display = mWindowManager.getDefaultDisplay();
        if(navigationIsShow) {
            screen_width = display.getWidth();// 屏幕宽度
            screen_height = display.getHeight();// 屏幕高度
        }else{
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics exists only from API 17. Older devices fall back to getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
            } else {
                display.getMetrics(metrics);
            }
            screen_width = metrics.widthPixels;
            screen_height = metrics.heightPixels;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screen_width < screen_height) {
                int t = screen_width;
                screen_width = screen_height;
                screen_height = t;
            }
        } else {
            if (screen_width > screen_height) {
                int t = screen_width;
                screen_width = screen_height;
                screen_height = t;
            }
        }
    }

    public static void setNavigationIsShow(boolean isShow) {
        navigationIsShow = isShow;
    }

    /**
     * Does nothing unless the bar is shown. If removeView throws, isShow stays true, but the
     * marquee is still reset.
     */
    public void close() {
        if (isShow) {
            try {
                mWindowManager.removeView(FloatAdvertisementView.this);
                isShow = false;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log("关闭走马灯文字浮框异常");
            }
            if (marqueeText != null) {
                marqueeText.reset();
            }
        }
    }

    public WindowManager.LayoutParams getWindowParams() {
        return mWindowParams;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Only screen_width and screen_height are refreshed here. The strip width built in initView
     * and any window params that already exist keep their old values.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetScreenSize();
    }

    /**
     * A textColor of 0 keeps the current color, so fully transparent black cannot be chosen
     * through this overload.
     */
    public void setContent(String content, int textColor, boolean isRepeatRun, int repeatNum, int duration, int width) {
        if (marqueeText != null) {
            marqueeText.setContent(content, isRepeatRun, repeatNum, duration, width);
            if (textColor != 0) {
                marqueeText.getContentView().setTextColor(textColor);
            }
        }
    }

    public void setContent(String content, boolean isRepeatRun, int repeatNum, int duration, int width) {
        if (marqueeText != null) {
            marqueeText.setContent(content, isRepeatRun, repeatNum, duration, width);
        }
    }

    /**
     * The listener goes to the marquee's text view, not to the bar. Taps on the icons or on the
     * strip background never reach it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (marqueeText != null) {
            marqueeText.getContentView().setOnClickListener(onClickListener);
        }
    }

    public void setOnClickable(boolean isClick) {
        if (marqueeText != null) {
            marqueeText.getContentView().setClickable(isClick);
        }
    }

    public void show() {
        if (!userClose) {
            LogUtil.log("isShow   = " + isShow);
            if (!isShow) {
                resetScreenSize();
                initManager(getContext());
                try {
                    // updateViewLayout applies the same params again right after addView. If
                    // either call throws, the error is only logged and isShow stays false, yet the
                    // marquee start below is still posted.
                    mWindowManager.addView(FloatAdvertisementView.this, mWindowParams);
                    mWindowManager.updateViewLayout(FloatAdvertisementView.this, mWindowParams);
                    isShow = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log("显示走马灯浮框异常");
                }
                if (marqueeText != null) {
                    // Posting delays startMarquee until the queued layout pass has given the text
                    // view its size.
                    marqueeText.post(new Runnable() {
                        @Override
                        public void run() {
                            marqueeText.startMarquee();
                        }
                    });
                }
            }
        }
    }
}
