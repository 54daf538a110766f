/*
 * Overlays an image with upload state, held in mType as none, success, uploading or failure.
 * setRatio switches to uploading and animates ratio toward the new sweep; each animator frame
 * stores the value and invalidates, and onDraw paints a cover, a progress wedge and a percentage.
 * showSuccess, showError and clear cancel the animation and reset ratio. A click calls the
 * listener's click in none or success, reload in failure, and nothing while uploading, so the
 * listener must be set before such a click.
 */
package com.jalmetec.pinpinhuo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ProgressImageView extends ImageView {

    private OnClickReuploadListening onClickReuploadListening;

    public interface OnClickReuploadListening {
        void click(ProgressImageView progressImageView);

        void reload(ProgressImageView progressImageView);
    }


    /**
     * Values of mType; failure is -1, the rest count up from 0.
     */
    private final int TYPE_NONE = 0;
    private final int TYPE_SUCESS = 1;
    private final int TYPE_UPLOAD = 2;
    private final int TYPE_FAILUER = -1;


    private Paint mProgressPaint;
    private Paint mTextPaint;
    private Paint CoverPaint;

    /**
     * Sweep angle in degrees from 0 to 360, not a percentage.
     */
    private float ratio = 0;
    private int mType = TYPE_NONE;


    /**
     * Set by showSuccess and showError, but only drawn in the failure state; clear leaves it
     * unchanged.
     */
    private String text;
    private ValueAnimator animator;

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No values are set here; setRatio supplies the start and end before each start.
        animator = new ValueAnimator().setDuration(150);

        mProgressPaint = new Paint();
        mTextPaint = new Paint();
        CoverPaint = new Paint();

        mProgressPaint.setColor(Color.parseColor("#99000000"));
        mTextPaint.setColor(Color.parseColor("#ffffff"));
        CoverPaint.setColor(Color.parseColor("#99333333"));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mType == TYPE_NONE || mType == TYPE_SUCESS) {
                    onClickReuploadListening.click(ProgressImageView.this);
                } else if (mType == TYPE_FAILUER) {
                    onClickReuploadListening.reload(ProgressImageView.this);
                    invalidate();
                } else if (mType == TYPE_UPLOAD) {
                }


            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float because setRatio uses setFloatValues.
                ratio = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mType == TYPE_NONE || mType == TYPE_SUCESS) {

        } else {
            if (mType == TYPE_FAILUER || mType == TYPE_UPLOAD) {
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), CoverPaint);
            }
            if (mType == TYPE_UPLOAD) {
                Paint backPaint = new Paint();
                backPaint.setColor(Color.parseColor("#ccffffff"));
                // Both bounds come from the width with integer division, so width 300 gives
                // RectF(100, 100, 200, 200).
                canvas.drawArc(new RectF(getWidth() / 3, getWidth() / 3, getWidth() / 3 * 2, getWidth() / 3 * 2), 0, 360, true, backPaint);
                // Starts at 270 degrees, the top, and sweeps ratio degrees clockwise; useCenter
                // true makes a filled wedge.
                canvas.drawArc(new RectF(getWidth() / 3, getWidth() / 3, getWidth() / 3 * 2, getWidth() / 3 * 2), 270, ratio, true, mProgressPaint);

                float textSize = getWidth() / 3;
                mTextPaint.setStyle(Paint.Style.FILL);
                mTextPaint.setStrokeWidth(5);
                mTextPaint.setTextSize(textSize / 3);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                // Truncates, so ratio 180 gives 50 and 359 gives 99; only a full 360 reaches 100.
                int j = (int) ((ratio / 360) * 100);
                String text = j + "%";

                // At full sweep the percentage is replaced by waiting text in a smaller size.
                if ("100%".equals(text)) {
                    mTextPaint.setTextSize(textSize / 4);
                    text = "等待结果";
                }

                RectF targetRect = new RectF(0, 0, getWidth(), getHeight());
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                // Shifts the baseline down by half the text height less its descent, so the text
                // sits centered on the view's vertical middle.
                float baseline = targetRect.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
                canvas.drawText(text, targetRect.centerX(), baseline, mTextPaint);

            }
            if (mType == TYPE_FAILUER) {
                mTextPaint.setStyle(Paint.Style.FILL);
                mTextPaint.setStrokeWidth(8);
                // Failure text uses a fixed 30 pixel size, not one scaled to the view.
                mTextPaint.setTextSize(30);
                mTextPaint.setTextAlign(Paint.Align.CENTER);

                RectF targetRect = new RectF(0, 0, getWidth(), getHeight());
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                float baseline = targetRect.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
                canvas.drawText(text, targetRect.centerX(), baseline, mTextPaint);
            }
        }
    }

    /**
     * Maps a percentage to degrees, e.g. 25 becomes 90. A value below the current sweep snaps
     * ratio down first, so the animation never runs backward.
     */
    public void setRatio(float percent) {
        mType = TYPE_UPLOAD;
        final float newRatio = (percent / 100) * 360;
        if (ratio > newRatio) {
            ratio = newRatio;
        }
        // Runs on the view's thread; it reads ratio when it runs, so a new call continues from
        // wherever the cancelled animation stopped.
        post(new Runnable() {
            @Override
            public void run() {
                animator.cancel();
                animator.setFloatValues(ratio, newRatio);
                animator.start();
            }
        });
    }

    /**
     * Success draws nothing over the image, so the view looks the same as after clear.
     */
    public void showSuccess(String text) {
        animator.cancel();
        ratio = 0;
        mType = TYPE_SUCESS;
        this.text = text;
        postInvalidate();
    }

    public void showError(String text) {
        animator.cancel();
        ratio = 0;
        mType = TYPE_FAILUER;
        this.text = text;
        postInvalidate();
    }

    public void clear() {
        animator.cancel();
        ratio = 0;
        mType = TYPE_NONE;
        postInvalidate();
    }

    /**
     * The paint setters do not invalidate; a new color shows on the next draw.
     */
    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setCoverColor(int color) {
        CoverPaint.setColor(color);
    }

    public void setOnClickReuploadListening(OnClickReuploadListening onClickReuploadListening) {
        this.onClickReuploadListening = onClickReuploadListening;
    }
}
