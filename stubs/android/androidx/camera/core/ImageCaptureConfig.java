// Stand-in for the old CameraX alpha API (androidx.camera.core 1.0.0-alpha, not served here; the served
// 1.5/1.6 lack it). The camera is a device: this one shows no live picture and takes a plain grey photo.
package androidx.camera.core;

import android.util.Rational;

public final class ImageCaptureConfig {
    final Rational aspectRatio;

    private ImageCaptureConfig(Rational aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public static final class Builder {
        private Rational aspectRatio = new Rational(4, 3);

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            return this;
        }

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(aspectRatio);
        }
    }
}
