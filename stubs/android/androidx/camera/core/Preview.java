// Stand-in for the old CameraX alpha API (androidx.camera.core 1.0.0-alpha, not served here; the served
// 1.5/1.6 lack it). The camera is a device: this one shows no live picture and takes a plain grey photo.
package androidx.camera.core;

import android.graphics.SurfaceTexture;

public class Preview extends UseCase {
    private OnPreviewOutputUpdateListener listener;

    public Preview(PreviewConfig config) {
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    // Binding hands out a surface that no camera fills.
    void start() {
        if (listener != null) listener.onUpdated(new PreviewOutput(new SurfaceTexture(false)));
    }

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;

        PreviewOutput(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }
    }
}
