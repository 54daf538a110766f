/*
 * Builds its screen in code: a TextureView fed by a CameraX back-camera preview, an overlay view
 * whose drawing depends on the type from the intent, and a shutter button. The camera is bound
 * only once the CAMERA permission is held, either at start or after the request is granted; a
 * refusal closes the screen. A shot is saved as a JPEG in the cache directory. For CLOCK_IN with
 * lines, drawLines, which also draws the overlay, writes the same text into the photo's pixels.
 * The file goes back with RESULT_OK only if it still exists after that step.
 */
package com.jalmetec.pinpinhuo.view.cameraUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera screen: a preview with an overlay ("蒙层") for the kind of photo, a shutter button, and the
 * photo File returned in the result extra "data". CLOCK_IN writes the given lines onto the photo.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Extra keys shared by intent(), which writes them, and onCreate, which reads them.
     */
    private static final String TYPE = "type", LINES = "lines";
    private MongolianLayerType type;
    /**
     * Null when started without lines; CLOCK_IN then neither draws nor writes any text.
     */
    private List<String> lines;
    private TextureView textureView;
    /**
     * Stays null until bindCamera runs, so shutter taps before the permission is granted do
     * nothing.
     */
    private ImageCapture imageCapture;

    public enum MongolianLayerType { CLOCK_IN, IDCARD_POSITIVE, IDCARD_NEGATIVE, CARD, PHOTO }

    public static void startMe(Activity activity, int requestCode, MongolianLayerType type) {
        activity.startActivityForResult(intent(activity, type, null), requestCode);
    }

    /**
     * Started through the fragment so that the fragment's own onActivityResult receives the photo.
     */
    public static void startMe(Fragment fragment, int requestCode, MongolianLayerType type) {
        fragment.startActivityForResult(intent(fragment.requireContext(), type, null), requestCode);
    }

    public static void startMe(Activity activity, int requestCode, List<String> lines, MongolianLayerType type) {
        activity.startActivityForResult(intent(activity, type, lines), requestCode);
    }

    private static Intent intent(Context context, MongolianLayerType type, List<String> lines) {
        Intent intent = new Intent(context, CameraActivity.class).putExtra(TYPE, type);
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
        if (lines != null) intent.putStringArrayListExtra(LINES, new ArrayList<>(lines));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = (MongolianLayerType) getIntent().getSerializableExtra(TYPE);
        // A missing type falls back to PHOTO, which draws no overlay at all.
        if (type == null) type = MongolianLayerType.PHOTO;
        lines = getIntent().getStringArrayListExtra(LINES);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        textureView = new TextureView(this);
        root.addView(textureView);
        // Added after the TextureView so it draws on top of the preview.
        root.addView(new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawLayer(canvas, getWidth(), getHeight());
            }
        });
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(v -> takePicture());
        // -2 is WRAP_CONTENT, and the button sits 60 px above the bottom edge, centred.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = 60;
        root.addView(shutter, lp);
        setContentView(root);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            bindCamera();
        } else {
            // Request code 1; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On denial or an empty result the screen finishes without setResult, so the caller sees
        // RESULT_CANCELED.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) bindCamera();
        else finish();
    }

    private void bindCamera() {
        Preview preview = new Preview(new PreviewConfig.Builder().setLensFacing(CameraX.LensFacing.BACK).build());
        preview.setOnPreviewOutputUpdateListener(output -> {
            // Each new preview output is handed to the TextureView so the preview shows on screen.
            if (output.getSurfaceTexture() != null) textureView.setSurfaceTexture(output.getSurfaceTexture());
        });
        imageCapture = new ImageCapture(new ImageCaptureConfig.Builder().setLensFacing(CameraX.LensFacing.BACK).build());
        // Tied to this activity's lifecycle; onDestroy additionally unbinds every use case.
        CameraX.bindToLifecycle(this, preview, imageCapture);
    }

    private void takePicture() {
        if (imageCapture == null) return;
        // The external cache is preferred, and the internal cache is used when getExternalCacheDir
        // returns null.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        imageCapture.takePicture(new File(dir, System.currentTimeMillis() + ".jpg"), new ImageCapture.OnImageSavedListener() {
            @Override
            public void onImageSaved(File file) {
                // Runs before the existence check because watermark deletes the file when decoding
                // or rewriting fails, which turns such a failure into the error toast.
                if (type == MongolianLayerType.CLOCK_IN && lines != null) watermark(file);
                if (!file.exists()) {
                    runOnUiThread(() -> Toast.makeText(CameraActivity.this, "拍照失败", Toast.LENGTH_SHORT).show());
                    return;
                }
                runOnUiThread(() -> {
                    // File is Serializable, so the extra "data" carries the path back to the
                    // caller.
                    setResult(RESULT_OK, new Intent().putExtra("data", file));
                    finish();
                });
            }

            @Override
            public void onError(ImageCapture.UseCaseError error, String message, Throwable cause) {
                runOnUiThread(() -> Toast.makeText(CameraActivity.this, "拍照失败：" + message, Toast.LENGTH_SHORT).show());
            }
        }, new ImageCapture.Metadata());
    }

    /** Writes the clock-in lines onto the saved photo. */
    private void watermark(File file) {
        // decodeFile returns null for an unreadable image; the file is then removed so the caller
        // reports failure.
        Bitmap photo = BitmapFactory.decodeFile(file.getPath());
        if (photo == null) {
            file.delete();
            return;
        }
        // Rotating by the EXIF angle first makes the text land upright in the picture as it is
        // meant to be viewed; for example, ORIENTATION_ROTATE_90 rotates the pixels by 90 degrees.
        int degrees = orientation(file);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        }
        // A Canvas needs a mutable bitmap, and copy(…, true) provides one in ARGB_8888.
        photo = photo.copy(Bitmap.Config.ARGB_8888, true);
        drawLines(new Canvas(photo), photo.getWidth(), photo.getHeight());
        boolean saved;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Overwrites the original file at quality 90.
            saved = photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            saved = false;
        }
        // A failed write removes the file, so onImageSaved reports the failure instead of
        // returning a broken photo.
        if (!saved) file.delete();
    }

    private int orientation(File file) {
        try {
            // A missing tag reads as NORMAL, and any value outside the three rotations, flips
            // included, gives 0.
            switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block is treated as no rotation.
            return 0;
        }
    }

    /** The overlay: an ID-card shaped frame with a hint, or the clock-in lines. */
    private void drawLayer(Canvas canvas, int w, int h) {
        if (type == MongolianLayerType.CLOCK_IN) {
            if (lines != null) drawLines(canvas, w, h);
            return;
        }
        if (type == MongolianLayerType.PHOTO) return;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // The frame is 85% of the width with a card ratio of 1.58, centred; for 1080×1920, fw=918,
        // fh≈581, left=81 and top≈669.5.
        float fw = w * 0.85f, fh = fw / 1.58f, left = (w - fw) / 2, top = (h - fh) / 2;
        canvas.drawRoundRect(new RectF(left, top, left + fw, top + fh), 20, 20, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(w / 24f);
        paint.setTextAlign(Paint.Align.CENTER);
        String hint = type == MongolianLayerType.IDCARD_POSITIVE ? "请将身份证正面放入框内"
                : type == MongolianLayerType.IDCARD_NEGATIVE ? "请将身份证反面放入框内" : "请将证件放入框内";
        // The hint's baseline sits one text height above the frame, centred horizontally; for
        // w=1080 the size is 45 and the baseline ≈624.5.
        canvas.drawText(hint, w / 2f, top - paint.getTextSize(), paint);
    }

    private void drawLines(Canvas canvas, int w, int h) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // The size scales with width, with a floor of 12 px, so the photo and the overlay keep the
        // same proportions; w=1080 gives ≈38.57.
        paint.setTextSize(Math.max(12, w / 28f));
        // Starts the block (n+4) text heights above the bottom; for 3 lines on h=1920 that is
        // 1920−270=1650.
        float y = h - paint.getTextSize() * (lines.size() + 4);
        // The pre-increment puts the first baseline one step of 1.3 sizes below y: ≈1700.1,
        // 1750.3, 1800.4 in the example above, indented by one text size.
        for (String line : lines) canvas.drawText(line, paint.getTextSize(), y += paint.getTextSize() * 1.3f, paint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraX.unbindAll();
    }
}
