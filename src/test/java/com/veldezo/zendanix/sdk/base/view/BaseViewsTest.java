package com.veldezo.zendanix.sdk.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputFilter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldezo.zendanix.sdk.base.share.ViewCloseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder heard = new StringBuilder();

    private View.OnClickListener note(final String what) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heard.append(what).append(';');
            }
        };
    }

    private DialogCommonLayout panel(final TitleBar bar) {
        return new DialogCommonLayout(activity) {
            @Override
            protected TitleBar initTitleBar() {
                return bar != null ? bar : super.initTitleBar();
            }

            @Override
            protected View initContent() {
                return new TextView(context);
            }
        };
    }

    @Test
    public void panelFrameTitleBarsAndTheirCloseIconRules() {
        DialogCommonLayout panel = panel(null);
        panel.setTitle("注册");
        panel.setBackDesc("登录");
        panel.setBackIconVisible(false);
        panel.setOnBackClickListener(note("back"));
        TitleBar bar = panel.titleBar;
        assertEquals(bar, panel.getChildAt(0));
        RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) panel.getChildAt(1).getLayoutParams();
        assertEquals(bar.getId(), content.getRules()[RelativeLayout.BELOW]);
        assertEquals("注册", bar.titleView.getText().toString());
        assertEquals(View.GONE, bar.backIcon.getVisibility());
        bar.backLayout.performClick();
        // A plain bar shows its close icon once a listener is set.
        assertEquals(View.GONE, bar.closeIcon.getVisibility());
        panel.setOnCloseClickListener(note("close"));
        assertEquals(View.VISIBLE, bar.closeIcon.getVisibility());
        bar.closeIcon.performClick();
        assertEquals("back;close;", heard.toString());

        // An explicit choice wins over the listener.
        DialogCommonLayout hidden = panel(null);
        hidden.setCloseIconVisible(false);
        hidden.setOnCloseClickListener(note("x"));
        assertEquals(View.GONE, hidden.titleBar.closeIcon.getVisibility());
        CloseIconTitleBar closeBar = new CloseIconTitleBar(activity);
        assertEquals(View.VISIBLE, closeBar.closeIcon.getVisibility());
        assertEquals(View.GONE, closeBar.backIcon.getVisibility());
        DialogTitleBar dialogBar = new DialogTitleBar(activity);
        dialogBar.setOnCloseClickListener(note("x"));
        assertEquals(View.GONE, dialogBar.closeIcon.getVisibility());
        dialogBar.setOnSubTitleClickListener(note("sub"));
        dialogBar.subTitleView.performClick();
        assertEquals("back;close;sub;", heard.toString());
    }

    @Test
    public void tipsButtonAndCloseReachTheirListeners() {
        BigTipsView tips = new BigTipsView(activity, "绑定成功", "确定", true);
        tips.setOnButtonClickListener(new BigTipsView.OnButtonClickListener() {
            @Override
            public void onOkButtonClicked() {
                heard.append("ok;");
            }
        });
        tips.setViewCloseCallback(new ViewCloseCallback() {
            @Override
            public void onClose() {
                heard.append("close;");
            }
        });
        UiTestSupport.findText(tips, "确定").performClick();
        View close = UiTestSupport.findAll(tips, android.widget.ImageView.class).get(0);
        assertEquals(View.GONE, close.getVisibility());
        tips.showCloseView();
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals("ok;close;", heard.toString());
    }

    @Test
    public void chineseInputKeepsOnlyChineseUnderALengthLimit() {
        ChineseInputView input = new ChineseInputView(activity);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        input.setText("张a三1·丰");
        assertEquals("张三·丰", input.getText().toString());
        input.append("李四王");
        assertEquals("张三·丰李", input.getText().toString());
    }

    @Test
    public void marqueeColoursTheHighlightedRange() {
        MarqueeView marquee = new MarqueeView(activity);
        marquee.setContent("您尚未完成实名认证，请尽快完成", true, 5, 9, 0xFFFF0000);
        android.text.Spanned text = (android.text.Spanned) marquee.getContentView().getText();
        Object[] spans = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("实名认证", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        marquee.startMarquee();
        assertTrue(marquee.getContentView().getAnimation() != null);
        marquee.reset();
        assertEquals(null, marquee.getContentView().getAnimation());
    }
}
