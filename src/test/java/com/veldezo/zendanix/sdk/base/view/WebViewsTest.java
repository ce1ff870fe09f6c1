/*
 * Tests the SDK's web views through Robolectric's ShadowWebView, which records loads, headers,
 * clients and listeners instead of fetching anything. SdkNormalWebView loads its URL with the
 * given headers, and off Wi-Fi it asks in a NoticeDialog before a download; that dialog's
 * RedButton closes it. ProgressWebView's first child is a progress bar that follows the chrome
 * client's progress and is hidden at 100. Each test calls the recorded client or listener directly
 * to play the page's events.
 */
package com.veldezo.zendanix.sdk.base.view;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.findAll;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import com.veldezo.zendanix.sdk.base.dialog.NoticeDialog;
import com.veldezo.zendanix.sdk.base.view.RedButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void normalWebViewOpensUrlAndAsksBeforeDownloadOffWifi() {
        SdkNormalWebView webView = new SdkNormalWebView(activity);
        webView.init("http://127.0.0.1:9/page", Collections.singletonMap("k", "v"));
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://127.0.0.1:9/page", shadow.getLastLoadedUrl());
        assertEquals("v", shadow.getLastAdditionalHttpHeaders().get("k"));

        // Robolectric's default network is mobile, so the download asks first in a NoticeDialog.
        shadow.getDownloadListener().onDownloadStart("http://127.0.0.1:9/a.apk", "", "", "", 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoticeDialog);
        assertTrue(dialog.isShowing());
        // The first RedButton in the dialog's window closes the dialog.
        findAll(root(dialog), RedButton.class).get(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressWebViewShowsProgressUntilThePageIsLoaded() {
        ProgressWebView webView = new ProgressWebView(activity);
        ShadowWebView shadow = shadowOf(webView);
        // The progress bar is expected as the web view's first child.
        ProgressBar bar = (ProgressBar) webView.getChildAt(0);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        // At 100 the bar is gone rather than invisible, so it takes no space.
        assertEquals(View.GONE, bar.getVisibility());
    }
}
