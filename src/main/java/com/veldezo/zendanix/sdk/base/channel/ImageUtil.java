package com.veldezo.zendanix.sdk.base.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** Button state backgrounds, base64 images and the saved picture of a new account. */
public final class ImageUtil {

    private static final int TEXT_SIZE = 16;

    private ImageUtil() {
    }

    /** Background showing pressed when pressed, disabled when not enabled, else normal. */
    @SuppressWarnings("deprecation")
    public static void setStateImage(View view, Drawable normal, Drawable pressed, Drawable disabled) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        states.addState(new int[]{}, normal);
        view.setBackgroundDrawable(states);
    }

    /** Background showing selected when selected or pressed, else normal. */
    @SuppressWarnings("deprecation")
    public static void setTwoStateImage(View view, Drawable normal, Drawable selected) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{android.R.attr.state_pressed}, selected);
        states.addState(new int[]{}, normal);
        view.setBackgroundDrawable(states);
    }

    public static void setImage(ImageView imageView, Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /** The image in base64 text, or null. */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /** Writes the lines on a white picture in the SMZhangHao folder of the external storage. */
    public static void saveAccountInfo(List<String> lines) {
        Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        drawLines(bitmap, lines);
        save(bitmap);
    }

    /** Writes the lines on a copy of background (white if null), saves and media-scans it. */
    public static void saveAccountInfoImage(Context context, Bitmap background, List<String> lines) {
        Bitmap bitmap;
        if (background == null) {
            bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
        } else {
            bitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        }
        drawLines(bitmap, lines);
        File file = save(bitmap);
        if (file != null && context != null) {
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        }
    }

    private static void drawLines(Bitmap bitmap, List<String> lines) {
        if (lines == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE);
        float y = TEXT_SIZE * 2;
        for (String line : lines) {
            canvas.drawText(line == null ? "" : line, TEXT_SIZE, y, paint);
            y += TEXT_SIZE * 1.8f;
        }
    }

    private static File save(Bitmap bitmap) {
        OutputStream out = null;
        try {
            // The folder SaveAccountDialog names: 手机内存/SMZhangHao/.
            File dir = new File(Environment.getExternalStorageDirectory(), "SMZhangHao");
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtil.log("cannot create " + dir);
                return null;
            }
            File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
        }
    }
}
