/*
 * Robolectric tests that check the SDK's image assets are on the test classpath and that
 * GreenButton's background reacts to its state. The first test reads every public String field of
 * the two name holders by reflection and looks each one up under assets/mobi/zendanix/sdk/. The
 * second compares the drawables a StateListDrawable returns when normal, pressed and disabled.
 */
package com.veldezo.zendanix.sdk.base.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.veldezo.zendanix.sdk.base.c.ResourceKeys;
import com.veldezo.zendanix.sdk.base.view.GreenButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The bundled images: every name the SDK lists is shipped, and buttons get their states. */
@RunWith(RobolectricTestRunner.class)
public class BundledImageTest {

    @Test
    public void everyListedImageIsShipped() throws Exception {
        for (Class<?> holder : new Class<?>[]{ResourceKeys.ImageNames.class, ResourceKeys.NinePatchImages.class}) {
            for (Field field : holder.getFields()) {
                // field.get(null) reads a static field; a field that is not a String would fail
                // the cast.
                String name = (String) field.get(null);
                // The name is the failure message, so a missing asset is reported by its file
                // name.
                assertNotNull(name, getClass().getClassLoader()
                        .getResource("assets/mobi/zendanix/sdk/" + name));
            }
        }
        // register_account_info_bg.png is drawn on, so it must decode to a real bitmap.
        Bitmap bitmap = ((BitmapDrawable) DrawableUtil.loadResourceDrawable("register_account_info_bg.png")).getBitmap();
        assertTrue(bitmap.getWidth() > 1 && bitmap.getHeight() > 1);
    }

    @Test
    public void greenButtonShowsItsPressedImageWhenPressed() {
        GreenButton button = new GreenButton(RuntimeEnvironment.getApplication());
        StateListDrawable states = (StateListDrawable) button.getBackground();
        // getCurrent follows the view's drawable state, so it changes after setPressed.
        Drawable normal = states.getCurrent();
        button.setPressed(true);
        Drawable pressed = states.getCurrent();
        assertNotEquals(normal, pressed);
        button.setPressed(false);
        button.setEnabled(false);
        // When not pressed and disabled, the image has the normal image's width, and the next
        // check rules out a 1-pixel-wide image.
        assertEquals(normal.getIntrinsicWidth(), states.getCurrent().getIntrinsicWidth());
        assertTrue(normal.getIntrinsicWidth() > 1);
    }
}
