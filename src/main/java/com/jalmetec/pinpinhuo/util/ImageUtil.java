package com.jalmetec.pinpinhuo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalmetec.pinpinhuo.view.ProgressImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Image loading through Glide, and the bitmap work for camera photos and share cards. */
public class ImageUtil {

    private static void load(ImageView view, Object model) {
        if (view != null) Glide.with(view).load(model).into(view);
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url);
    }

    /** Same as loadImage(view, url); T is the resource type Glide decodes to (Drawable). */
    public static <T> void loadImage(ImageView view, CharSequence url) {
        load(view, url == null ? null : url.toString());
    }

    public static void loadImage(ImageView view, File file) {
        load(view, file);
    }

    public static void loadImage(ImageView view, Bitmap bitmap) {
        load(view, bitmap);
    }

    /** Shows an image that is already uploaded; a failed load shows the view's error state. */
    public static void loadEchoImage(final ProgressImageView view, String url) {
        if (StringUtil.isEmpty(url)) return;
        Glide.with(view).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                view.showError("加载失败");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(view);
    }

    public static String ImageToBase64ByLocal(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /** A copy of src with mark drawn at (left, top); null without src. */
    public static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap mark, int left, int top) {
        if (src == null) return null;
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (mark != null) new Canvas(out).drawBitmap(mark, left, top, null);
        return out;
    }

    public static Bitmap rotateBitmap(float degrees, Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Scales the bitmap down to fit maxWidth × maxHeight and writes it to out as JPEG; out stays as it was when that fails. */
    public static void sizeCompress(Bitmap bitmap, File out, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        // Written beside out first, so a failed write leaves the original file whole.
        File tmp = new File(out.getPath() + ".tmp");
        try (FileOutputStream os = new FileOutputStream(tmp)) {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                throw new IOException("JPEG compress failed: " + out);
            }
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        tmp.renameTo(out);
    }
}
