/*
 * Shows one single-line text view in a horizontal row and scrolls it with an endless translate
 * animation. setContent sets the text and can colour a clamped range of it. startMarquee then
 * measures that text, widens the view to fit and starts the animation; reset removes the
 * animation. Call startMarquee after setContent and after layout, because it reads the current
 * text and the row's width.
 */
package com.veldezo.zendanix.sdk.base.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line of text that scrolls from right to left, again and again while it is shown. Part of the
 * text can be coloured.
 */
public class MarqueeView extends LinearLayout {

    /**
     * Scroll speed in pixels per millisecond.
     */
    private static final float SPEED = 0.1f;

    private TextView contentView;

    public MarqueeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        contentView = new TextView(context);
        contentView.setSingleLine(true);
        addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * @param highlight whether the characters from start (inclusive) to end (exclusive) get color
     */
    public void setContent(String content, boolean highlight, int start, int end, int color) {
        if (content == null) {
            content = "";
        }
        if (highlight) {
            SpannableString text = new SpannableString(content);
            // Both ends are clamped into the text, and to is never below from. For "abcdef", start
            // -2 and end 10 colour all six characters, while start 4 and end 2 give an empty span.
            int from = Math.max(0, Math.min(start, content.length()));
            int to = Math.max(from, Math.min(end, content.length()));
            text.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(text);
        } else {
            contentView.setText(content);
        }
    }

    /**
     * Starts the text just past the right edge and moves it until it has left on the left,
     * repeating. The text view is widened to the whole text so nothing is cut off.
     */
    public void startMarquee() {
        // Clearing first makes every call start again from the right edge.
        reset();
        CharSequence text = contentView.getText();
        int textWidth = (int) Math.ceil(contentView.getPaint().measureText(text, 0, text.length()))
                + contentView.getPaddingLeft() + contentView.getPaddingRight();
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = textWidth;
        contentView.setLayoutParams(params);
        // getWidth is 0 before the row is laid out; in that case the text starts at its resting
        // place instead of past the right edge.
        int viewWidth = getWidth();
        TranslateAnimation animation = new TranslateAnimation(viewWidth, -textWidth, 0, 0);
        // Both widths are in pixels, so at 0.1 px/ms a 1000 px row and a 500 px text take 15000 ms
        // per pass; the 1 ms floor covers two zero widths.
        animation.setDuration(Math.max(1L, (long) ((viewWidth + textWidth) / SPEED)));
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        contentView.startAnimation(animation);
    }

    /**
     * Stops scrolling; the text goes back to its resting place.
     */
    public void reset() {
        contentView.clearAnimation();
    }
}
