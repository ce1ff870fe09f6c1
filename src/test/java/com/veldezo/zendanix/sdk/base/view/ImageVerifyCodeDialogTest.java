package com.veldezo.zendanix.sdk.base.view;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.backend;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.findAll;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.root;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.text;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.veldezo.zendanix.sdk.base.c.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ImageVerifyCodeDialogTest {

    /**
     * Set by the listener; staying null means verify was never called.
     */
    private final String[] sent = new String[1];

    /**
     * Filters the shared stub's request log down to image-code fetches, counting how often the
     * dialog asked for an image.
     */
    private static List<BackendStub.Request> imageRequests(BackendStub stub) {
        List<BackendStub.Request> found = new ArrayList<BackendStub.Request>();
        for (BackendStub.Request r : stub.requests) {
            if ("/sdk/verify/image_code".equals(r.path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** Bars a..g of the stand-in's digits, sampled at their middles (a 12 x 22 digit from y 4). */
    private static final int[][] BAR_MIDDLES = {{6, 1}, {10, 5}, {10, 16}, {6, 20}, {1, 16}, {1, 5}, {6, 10}};

    /**
     * For digit i, the left edge is at x = 6 + 18i, and each bar is sampled at its middle offset
     * with y counted from 4. A pixel whose red is below 0x80 marks the bar as on, and the on-bars'
     * letters, in order a..g, are looked up in DIGIT_BARS; a miss gives -1. For example, bar b of
     * the second digit is sampled at (6 + 18 + 10, 4 + 5) = (34, 9).
     */
    private static String readDigits(Bitmap picture) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            StringBuilder bars = new StringBuilder();
            for (int bar = 0; bar < BAR_MIDDLES.length; bar++) {
                int pixel = picture.getPixel(6 + 18 * i + BAR_MIDDLES[bar][0], 4 + BAR_MIDDLES[bar][1]);
                if (Color.red(pixel) < 0x80) {
                    bars.append((char) ('a' + bar));
                }
            }
            code.append(java.util.Arrays.asList(BackendStub.DIGIT_BARS).indexOf(bars.toString()));
        }
        return code.toString();
    }

    @Test
    public void imageLoadedEmptyCodeRefusedTypedCodeSent() throws Exception {
        final BackendStub stub = backend();
        stub.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageVerifyCodeDialog dialog = new ImageVerifyCodeDialog(activity, "13800000001", "4", "确定");
        dialog.setVerifyImageCodeListener(new ImageVerifyCodeDialog.VerifyImageCodeListener() {
            @Override
            public void verify(String imageCode) {
                sent[0] = imageCode;
            }
        });
        dialog.show();
        View root = root(dialog);
        // The first ImageView in the dialog's window, which receives the fetched picture.
        final ImageView image = findAll(root, ImageView.class).get(0);
        // The picture comes from a background request posted back to the main looper, so the
        // looper is pumped until a bitmap is set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
            }
        });
        assertEquals(1, imageRequests(stub).size());
        BackendStub.Request request = imageRequests(stub).get(0);
        assertEquals("13800000001", request.p("phone"));
        assertEquals("4", request.p("service"));

        View ok = text(root, "确定");
        ok.performClick();
        // An empty input never reaches the listener, and a toast is shown instead.
        assertNull(sent[0]);
        assertEquals(StringResources.Strings.IMAGE_CODE_EMPTY_TIP, ShadowToast.getTextOfLatestToast());

        // The player reads the code off the picture: seven-segment digits, 18 px apart from x 6.
        String code = readDigits(((BitmapDrawable) image.getDrawable()).getBitmap());
        // The code read off the picture must equal the one the stub stored for this phone.
        assertEquals(stub.imageCodes.get("13800000001"), code);
        findAll(root, EditText.class).get(0).setText(code);
        ok.performClick();
        assertEquals(code, sent[0]);

        // Every show asks for a new image.
        dialog.dismiss();
        // Clearing the drawable lets the wait below see only the newly fetched image.
        image.setImageDrawable(null);
        dialog.show();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        assertEquals(2, imageRequests(stub).size());
    }
}
