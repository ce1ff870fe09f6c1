/*
 * Builds drawables for SDK views: converts dp to px, makes GradientDrawable rectangles, and loads
 * images from the class path. Images go through loadBitmap and openImage. Names ending in .9.png
 * go to ninePatch, which uses a compiled chunk when the bitmap has one. Otherwise ninePatch reads
 * the raw black border with markers and serializes a chunk with buildChunk. A missing or
 * undecodable image gives a 1×1 transparent bitmap, so callers never get null.
 */
package com.veldezo.zendanix.sdk.base.channel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sizes in dp and the SDK's images. Images are PNG/JPG files on the class path under
 * {@code assets/mobi/zendanix/sdk/}; names ending in {@code .9.png} are nine-patches whose 1-px
 * border marks the stretchable area (black pixels on the top row and left column) and the content
 * area (bottom row and right column).
 */
public final class DrawableUtil {

    private static final String IMAGE_DIR = "assets/mobi/zendanix/sdk/";
    private static final String NINE_PATCH_SUFFIX = ".9.png";
    /** Res_png_9patch colour value meaning "not a single colour". */
    private static final int NO_COLOR = 0x00000001;

    private DrawableUtil() {
    }

    /** dp to px, rounded. */
    public static int getDip(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * density + 0.5f);
    }

    /** The named image; a nine-patch for a {@code .9.png} name. Never null. */
    public static Drawable loadResourceDrawable(String name) {
        // With no Context passed, system resources are used; loadNinePatchDrawable takes the app's
        // resources instead.
        Resources res = Resources.getSystem();
        if (name != null && name.endsWith(NINE_PATCH_SUFFIX)) {
            return ninePatch(res, name);
        }
        Bitmap bitmap = loadBitmap(name);
        if (bitmap == null) {
            return emptyDrawable(res);
        }
        return new BitmapDrawable(res, bitmap);
    }

    /** The named nine-patch image, with the context's resources. Never null. */
    public static Drawable loadNinePatchDrawable(Context context, String name) {
        return ninePatch(context.getResources(), name);
    }

    /** A filled rectangle with rounded corners. */
    public static Drawable createRoundedDrawable(Context context, int color, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(getDip(context, radiusDp));
        return drawable;
    }

    /** A filled rectangle with rounded corners and an outline. */
    public static Drawable createStrokedDrawable(Context context, int fillColor, int radiusDp,
            int strokeColor, float strokeWidthDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(getDip(context, radiusDp));
        drawable.setStroke(getDip(context, strokeWidthDp), strokeColor);
        return drawable;
    }

    /** Frame of an input row: white, 4 dp corners, 1 dp light gray outline. */
    public static Drawable createDefaultBackground(Context context) {
        return createStrokedDrawable(context, Color.WHITE, 4, 0xffcccccc, 1);
    }

    private static Drawable ninePatch(Resources res, String name) {
        Bitmap bitmap = loadBitmap(name);
        if (bitmap == null) {
            return emptyDrawable(res);
        }
        // A chunk is present only when the PNG was compiled as a nine-patch. A raw .9.png with its
        // 1-px border has none, so the border is parsed by hand below.
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null) {
            return new NinePatchDrawable(res, bitmap, chunk, new Rect(), name);
        }
        // The 3-px minimum leaves at least one inner pixel once the border is cut off.
        // loadNinePatchDrawable can reach this point with a plain name, and such an image is drawn
        // as an ordinary bitmap.
        if (!name.endsWith(NINE_PATCH_SUFFIX) || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return new BitmapDrawable(res, bitmap);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The inner bitmap drops the 1-px border on every side, so a 20×10 source becomes 18×8.
        // markers shifts its positions by one to match.
        Bitmap inner = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
        int[] xStretch = markers(bitmap, true, 0);
        int[] yStretch = markers(bitmap, false, 0);
        if (xStretch == null || yStretch == null) {
            // Without a stretch mark on both the top row and the left column nothing can stretch,
            // so the inner image is drawn as a plain bitmap.
            return new BitmapDrawable(res, inner);
        }
        int[] xContent = markers(bitmap, true, h - 1);
        int[] yContent = markers(bitmap, false, w - 1);
        // A missing content line falls back to the stretch range, so the padding is then the area
        // outside the stretchable part.
        if (xContent == null) {
            xContent = xStretch;
        }
        if (yContent == null) {
            yContent = yStretch;
        }
        // Padding is the distance from each edge to the content range. With an inner width of 18
        // and xContent {4, 14}, left is 4 and right is 18 - 14 = 4.
        Rect padding = new Rect(xContent[0], yContent[0], inner.getWidth() - xContent[1],
                inner.getHeight() - yContent[1]);
        return new NinePatchDrawable(res, inner,
                buildChunk(xStretch, yStretch, padding, inner.getWidth(), inner.getHeight()),
                padding, name);
    }

    /**
     * Start (inclusive) and end (exclusive) of the black pixels on a border line, in coordinates
     * of the image without its border; null when the line has none.
     */
    private static int[] markers(Bitmap bitmap, boolean row, int line) {
        int length = row ? bitmap.getWidth() : bitmap.getHeight();
        int start = -1;
        int end = -1;
        // The loop skips both corner pixels. start is shifted by -1 into inner coordinates, and
        // end = i equals (i - 1) + 1, so end is exclusive. Only exact opaque black counts, and the
        // range runs from the first to the last black pixel, gaps included. For example, black at
        // i = 5..8 gives {4, 8}.
        for (int i = 1; i < length - 1; i++) {
            int pixel = row ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
            if (pixel == Color.BLACK) {
                if (start < 0) {
                    start = i - 1;
                }
                end = i;
            }
        }
        return start < 0 ? null : new int[]{start, end};
    }

    /** A serialized Res_png_9patch with one stretch range per axis. */
    private static byte[] buildChunk(int[] xDivs, int[] yDivs, Rect padding, int width, int height) {
        // Each axis has the stretch range, plus a fixed region before it when it starts after 0
        // and one after it when it ends before the edge. {4, 14} in width 18 gives 3 regions; {0,
        // 18} gives 1.
        int xRegions = 1 + (xDivs[0] > 0 ? 1 : 0) + (xDivs[1] < width ? 1 : 0);
        int yRegions = 1 + (yDivs[0] > 0 ? 1 : 0) + (yDivs[1] < height ? 1 : 0);
        int colors = xRegions * yRegions;
        // The size is a 32-byte header, two int divs per axis (16 bytes) and one int colour per
        // region, written in the device's native byte order.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * 4 + colors * 4).order(ByteOrder.nativeOrder());
        // The header holds one flag byte, then the counts of x divs (2), y divs (2) and colours.
        // There are at most 9 colours, so the byte cast is enough. The two offset fields and the
        // colour offset after the padding are left 0.
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        // Padding is written in the order left, right, top, bottom, which is not Rect's
        // constructor order.
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        buffer.putInt(xDivs[0]);
        buffer.putInt(xDivs[1]);
        buffer.putInt(yDivs[0]);
        buffer.putInt(yDivs[1]);
        for (int i = 0; i < colors; i++) {
            // Every region gets NO_COLOR, so each one is drawn from the bitmap rather than filled
            // with a single colour.
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }

    private static Drawable emptyDrawable(Resources res) {
        // The fallback is a 1×1 ARGB_8888 bitmap whose pixels start transparent, so callers always
        // get a drawable.
        return new BitmapDrawable(res, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }

    private static Bitmap loadBitmap(String name) {
        if (name == null) {
            LogUtil.log("image name is null");
            return null;
        }
        InputStream in = openImage(name);
        if (in == null) {
            LogUtil.log("image not found: " + name);
            return null;
        }
        Bitmap bitmap;
        try {
            // The stream is closed in finally even if decoding throws. A null result means the
            // bytes were not a decodable image.
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.logException(e);
            }
        }
        if (bitmap == null) {
            LogUtil.log("image not decodable: " + name);
            return null;
        }
        return bitmap;
    }

    private static InputStream openImage(String name) {
        // Names work with or without the IMAGE_DIR prefix. The class's own loader is tried first,
        // then the thread's context loader.
        String path = name.startsWith(IMAGE_DIR) ? name : IMAGE_DIR + name;
        InputStream in = null;
        ClassLoader loader = DrawableUtil.class.getClassLoader();
        if (loader != null) {
            in = loader.getResourceAsStream(path);
        }
        if (in == null) {
            ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
            if (contextLoader != null) {
                in = contextLoader.getResourceAsStream(path);
            }
        }
        return in;
    }
}
