// Stand-in for the old CameraX alpha API (androidx.camera.core 1.0.0-alpha, not served here; the served
// 1.5/1.6 lack it). The camera is a device: this one shows no live picture and takes a plain grey photo.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCapture extends UseCase {
    private final ImageCaptureConfig config;

    public enum CaptureMode { MAX_QUALITY, MIN_LATENCY }

    public enum UseCaseError { UNKNOWN_ERROR, FILE_IO_ERROR }

    public ImageCapture(ImageCaptureConfig config) {
        this.config = config;
    }

    public void takePicture(File file, OnImageSavedListener listener, Metadata metadata) {
        if (!bound) {
            listener.onError(UseCaseError.UNKNOWN_ERROR, "Not bound to a camera", null);
            return;
        }
        int width = 480, height = width * config.aspectRatio.getDenominator() / config.aspectRatio.getNumerator();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            listener.onError(UseCaseError.FILE_IO_ERROR, "Failed to write " + file, e);
            return;
        }
        listener.onImageSaved(file);
    }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(UseCaseError useCaseError, String message, Throwable cause);
    }

    public static final class Metadata {
    }
}
