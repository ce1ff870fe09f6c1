package com.veldezo.zendanix.sdk.base.view;

import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.backend;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.findAll;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.findText;
import static com.veldezo.zendanix.sdk.base.view.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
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

    private final String[] sent = new String[1];

    private static List<BackendStub.Request> imageRequests(BackendStub stub) {
        List<BackendStub.Request> found = new ArrayList<BackendStub.Request>();
        for (BackendStub.Request r : stub.requests) {
            if ("/sdk/verify/image_code".equals(r.path)) {
                found.add(r);
            }
        }
        return found;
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
        View root = dialog.getWindow().getDecorView();
        final ImageView image = findAll(root, ImageView.class).get(0);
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

        View ok = findText(root, "确定");
        ok.performClick();
        assertNull(sent[0]);
        assertEquals(StringResources.Strings.IMAGE_CODE_EMPTY_TIP, ShadowToast.getTextOfLatestToast());

        String code = stub.imageCodes.get("13800000001");
        assertNotNull(code);
        findAll(root, EditText.class).get(0).setText(code);
        ok.performClick();
        assertEquals(code, sent[0]);

        // Every show asks for a new image.
        dialog.dismiss();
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
