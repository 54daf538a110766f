// Stand-in for Lottie's LottieAnimationView: no served Lottie compiles the app's `minFrame = 0`
// (their getter is a float). A plain ImageView that keeps the animation settings and draws no animation.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    private float speed = 1f, progress;
    private int repeatCount, frame, minFrame, maxFrame;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Nothing is drawn, so there is no animation to load, play or cancel.
    public void setAnimation(String assetName) {
    }

    public void playAnimation() {
    }

    public void cancelAnimation() {
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getMinFrame() {
        return minFrame;
    }

    public void setMinFrame(int minFrame) {
        this.minFrame = minFrame;
    }

    public int getMaxFrame() {
        return maxFrame;
    }

    public void setMaxFrame(int maxFrame) {
        this.maxFrame = maxFrame;
    }
}
