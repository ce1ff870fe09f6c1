/*
 * Shows one shared loading dialog: a spinning image, a message and a cancel button that appears
 * only after the dialog has stayed up for a while. show starts the spin and, when
 * setShowCancel(true) was called, a one-second tick chain. close stops both, hides the button and
 * dismisses through doDismiss, which also drops the shared instance so the next getInstance builds
 * a fresh dialog. setContent and setShowCancel take effect at the next show, since show reads them
 * at that moment.
 */
package com.veldezo.zendanix.sdk.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.channel.DrawableUtil;
import com.veldezo.zendanix.sdk.base.channel.ImageUtil;
import com.veldezo.zendanix.sdk.base.view.ProgressView;

public class NewLoadingProgressDialog extends BaseDialog implements ProgressView {
    private volatile static NewLoadingProgressDialog instance;
    private ImageView imageView;
    private String content;
    private Context context;
    /**
     * Message codes for the two handlers; they only have to differ from each other.
     */
    private final int TICK = 20180419;
    private final int SHOW = 20180420;
    private final int CLEAR = 20180421;
    private TextView textView;
    private Button cancelBtn;
    private boolean showCancel;
    /**
     * Task the cancel button may cancel; it is dropped after a cancel, so a second click does
     * nothing.
     */
    private AsyncTask request;
    /**
     * Seconds counted by the tick chain; reset to 0 when a tick finds the dialog dismissed.
     */
    private int time = 0;
    /**
     * True until a show actually puts the dialog on screen, and again after close; it gates both
     * close and the tick chain.
     */
    private boolean hasDismiss = true;

    /**
     * Each tick adds one while the dialog is up and reschedules itself a second later. show sends
     * the first tick at once, so ticks land at about 0, 1, 2, 3 and 4 s, and the fifth, with time
     * at 5, reveals the cancel button and ends the chain. A tick that arrives after close resets
     * the count and also ends the chain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TICK) {
                if (hasDismiss) {
                    time = 0;
                } else {
                    time++;
                    if (time >= 5) {
                        cancelBtn.setVisibility(View.VISIBLE);
                    } else {
                        handler.sendEmptyMessageDelayed(TICK, 1000);
                    }
                }
            }
        }
    };

    /**
     * Spinner start and stop are posted here, so they run on the looper of the thread that built
     * the dialog.
     */
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW) {
                onShowAnimation();
            } else if (msg.what == CLEAR) {
                onCloseAnimation();
            }
        }
    };

    /**
     * The context is used only when no instance exists; while one is cached, calls with other
     * contexts get the dialog bound to the first.
     */
    public static NewLoadingProgressDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (NewLoadingProgressDialog.class) {
                if (instance == null) {
                    instance = new NewLoadingProgressDialog(context);
                }
            }
        }
        return instance;
    }

    private NewLoadingProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void onCloseAnimation() {
        imageView.clearAnimation();
    }

    /**
     * One full turn per second around the image centre, repeating until onCloseAnimation clears
     * it.
     */
    private void onShowAnimation() {
        ImageUtil.setImage(imageView, DrawableUtil.loadResourceDrawable("zendanix_login_loading_new.png"));
        RotateAnimation rotateAnimation =
                new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000l);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        imageView.setAnimation(rotateAnimation);
    }

    @Override
    public void close() {
        if (!hasDismiss) {
            controlHandler.sendEmptyMessage(CLEAR);
            cancelBtn.setVisibility(View.INVISIBLE);
            hasDismiss = true;
            doDismiss();
        } else if (instance == this) {
            // Never shown (no live Activity, e.g. a panel's application context): dropped all the
            // same, so later requests do not keep getting this hidden dialog.
            instance = null;
        }
    }

    public void doDismiss() {
        // This dialog is dismissed even when a caller kept it after an earlier close had cleared
        // the instance.
        if (isShowing()) {
            // The dialog's own context wraps the one passed in; the dismiss is skipped when that
            // Activity is finishing.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        }
        // Cleared only when this object is still the cached one, so a stale dialog cannot drop a
        // newer instance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initView() {

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(rootParams);
        root.setGravity(Gravity.CENTER);
        root.setMinimumWidth(DrawableUtil.getDip(context, 200));
        root.setMinimumHeight(DrawableUtil.getDip(context, 200));
        root.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_login_progress_bg_new.9.png"));
        setContentView(root);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                DrawableUtil.getDip(context, 80),
                DrawableUtil.getDip(context, 80));
        param.bottomMargin = DrawableUtil.getDip(context, 10);
        imageView = new ImageView(context);
        imageView.setLayoutParams(param);
        root.addView(imageView);

        textView = new TextView(context);

        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setTextColor(0xfff5f5f5);
        textView.setTextSize(14);
        textView.setText(content);
        root.addView(textView, valueParams);

        cancelBtn = new Button(context);
        cancelBtn.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context, "zendanix_orange_press.9.png"));
        LinearLayout.LayoutParams cancelParamter = new LinearLayout.LayoutParams(DrawableUtil.getDip(context, 80),
                DrawableUtil.getDip(context, 26));
        cancelParamter.setMargins(0, DrawableUtil.getDip(getContext(), 10), 0, 0);
        cancelBtn.setText(StringResources.Text.loadingCancelText);
        cancelBtn.setTextSize(12);
        cancelBtn.setTextColor(Color.WHITE);
        // Acts only while the task is running and not yet cancelled; for a finished task the click
        // leaves the dialog up.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request != null) {
                    if (!request.isCancelled() && request.getStatus() == AsyncTask.Status.RUNNING) {
                        request.cancel(true);
                        request = null;
                        close();
                    }
                }
            }
        });
        // Hidden until the fifth tick, so it stays hidden when showCancel is false.
        cancelBtn.setVisibility(View.INVISIBLE);
        root.addView(cancelBtn, cancelParamter);
    }

    public void setContent(String content) {
        this.content = content;

    }

    public void setRequest(AsyncTask request) {
        this.request = request;

    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    @Override
    public void show() {
        if (!isShowing()) {
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            // With no live Activity behind it, the dialog is never shown and hasDismiss stays
            // true, which is the case close handles by dropping the instance.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                super.show();
                // The tick chain and close both read this flag; clearing it here is what lets
                // close dismiss the dialog later.
                hasDismiss = false;
                controlHandler.sendEmptyMessage(SHOW);
                // Content is applied on each show, so a setContent before show takes effect on a
                // reused dialog.
                textView.setText(content);
                if (showCancel) {
                    handler.sendEmptyMessage(TICK);
                }
            }
        }
    }
}
