/*
 * Robolectric tests that start WebActivity with the title, url, phone and html extras and inspect
 * the WebActivityView it places as the first child of the content view. One test loads an address
 * and checks the title, the progress bar and going back through the page history. The other loads
 * html text and finishes the activity through the close view.
 */
package com.veldezo.zendanix.sdk.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veldezo.zendanix.sdk.base.c.StringResources;
import com.veldezo.zendanix.sdk.base.view.WebActivityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * setup takes the activity through creation to the resumed, visible state before it is
     * returned.
     */
    private WebActivity start(String title, String url, boolean html) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(StringResources.ExtraKeys.TITLE, title)
                .putExtra(StringResources.ExtraKeys.URL, url)
                .putExtra(StringResources.ExtraKeys.PHONE, "")
                .putExtra(StringResources.ExtraKeys.IS_HTML, html);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebActivityView view(WebActivity activity) {
        // The cast requires the content view's first child to be a WebActivityView.
        return (WebActivityView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void opensUrlWithTitleProgressAndBackThroughHistory() {
        // ShadowWebView only records the loaded url, so the test makes no network request.
        WebActivity activity = start("帮助", "http://127.0.0.1:9/help", false);
        WebActivityView view = view(activity);
        ShadowWebView web = shadowOf(view.getNormalWebView());
        assertEquals("http://127.0.0.1:9/help", web.getLastLoadedUrl());
        assertEquals("帮助", view.getTitleView().getText().toString());

        // The chrome client is called directly with 30 and then 100: the first sets the bar's
        // progress, the second hides the bar.
        web.getWebChromeClient().onProgressChanged(view.getNormalWebView(), 30);
        assertEquals(30, view.getProgressBar().getProgress());
        web.getWebChromeClient().onProgressChanged(view.getNormalWebView(), 100);
        assertEquals(View.GONE, view.getProgressBar().getVisibility());

        // While there is history the back view goes back one page and the activity stays open;
        // without history the back key finishes it.
        web.setCanGoBack(true);
        view.getBackView().performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void htmlExtraIsShownAsPageAndCloseFinishes() {
        // With IS_HTML set to true, the url extra is loaded as page data instead of being opened
        // as an address.
        WebActivity activity = start("", "<p>notice</p>", true);
        WebActivityView view = view(activity);
        assertEquals("<p>notice</p>", shadowOf(view.getNormalWebView()).getLastLoadDataWithBaseURL().data);
        view.getCloseView().performClick();
        assertTrue(activity.isFinishing());
    }
}
