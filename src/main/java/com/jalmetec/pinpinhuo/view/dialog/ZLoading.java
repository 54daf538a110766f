/*
 * A loading dialog with a message and an image that spins under a linear-interpolated animation,
 * shared through one static instance. getZLoadingUtil reuses that instance while the same Context
 * is passed and builds a new one for any other Context. Attaching to a window makes a dialog the
 * shared one, and detaching clears the reference if that dialog is still the shared one.
 */
package com.jalmetec.pinpinhuo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetec.pinpinhuo.R;

public class ZLoading extends Dialog {
    private Context mContext;
    private TextView textv;
    private ImageView loadingImg;
    private Animation animation;

    /**
     * The shared instance. It is set on attach, cleared on detach and read by getZLoadingUtil.
     */
    private static ZLoading that;

    private String text = "";
    private boolean isCancelable = false;

    private ZLoading(Context context) {
        super(context);

        setContentView(R.layout.view_zloading);
        mContext = context;

        textv = findViewById(R.id.content);
        loadingImg = findViewById(R.id.loading_img);

        animation = AnimationUtils.loadAnimation(mContext, R.anim.img_animation);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
    }

    public static ZLoading getZLoadingUtil(Context context) {
        // A Dialog is bound to the Context it was built with, so a different Context gets a fresh
        // dialog.
        if (that == null || context != that.mContext) {
            that = new ZLoading(context);
        }
        return that;
    }

    protected void onStart() {
        super.onStart();
    }

    public void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(listener);
    }

    public ZLoading showLoading(String content, boolean isCancelable) {

        this.text = content;
        this.isCancelable = isCancelable;

        show();

        if (textv != null) {
            textv.setText(content);
        }
        if (loadingImg != null) {
            loadingImg.startAnimation(animation);
        }

        // Applied on every call, so a later call can switch back-button cancelling on or off.
        setCancelable(isCancelable);

        return this;
    }

    public void dismiss() {

        super.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        that = this;
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears the shared reference only if no newer dialog has replaced it.
        if (that == this) {
            that = null;
        }
        super.onDetachedFromWindow();
    }
}
