/*
 * A two-button confirm dialog whose fluent setters can be called before or after it is shown. Each
 * setter stores its value in a field and, once onCreate has looked up the views, also applies it
 * to them; values stored earlier are replayed by initData when onCreate runs. Cancel dismisses
 * before calling its listener, while OK dismisses itself only in single-button mode, so in
 * two-button mode the OK listener must dismiss the dialog it receives.
 */
package com.jalmetec.pinpinhuo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.util.StringUtil;

/**
 * 通用的双选提示框
 */
public class AskDialog extends Dialog {

    /**
     * These stay null until onCreate; every setter checks its view and otherwise only stores the
     * value.
     */
    private TextView mAlertText;
    private TextView mContextText;
    private TextView mBtnOk;
    private TextView mBtnCancel;
    private ImageView mIcon;
    private String title;
    private String content;
    private OnBtnClickListener sucessListener;
    private OnBtnClickListener cancelListener;
    private int iconRes = 0;
    private int iconColor = 0;
    /**
     * Remembers a dismissClearBtn call so initData can apply it once the views exist.
     */
    private boolean isDismissClearBtn = false;

    public AskDialog(Context context) {
        super(context);
    }

    /**
     * Clears only the stored icon and tint. Title, content, listeners and the single-button flag
     * are kept, and the views keep what they already show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        iconRes = 0;
        iconColor = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view);
        // With a transparent window background only the layout's own background is drawn; the
        // width fills the screen and the height follows the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        mAlertText = findViewById(R.id.alert_text);
        mContextText = findViewById(R.id.title_text);
        mBtnOk = findViewById(R.id.determine);
        mBtnCancel = findViewById(R.id.cancel);
        mIcon = findViewById(R.id.icon);
        // Hidden by default; initData makes it visible again through title() when a title was
        // stored.
        mAlertText.setVisibility(View.GONE);
        initData();
    }

    private void initData() {
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sucessListener != null) {
                    sucessListener.click(AskDialog.this, v);
                }
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.click(AskDialog.this, v);
                }
            }
        });
        if (StringUtil.isNotEmpty(title))
            title(title);
        else mAlertText.setVisibility(View.GONE);
        if (StringUtil.isNotEmpty(content))
            content(content);
        else mContextText.setVisibility(View.GONE);
        // The icon is loaded before the tint is applied, since iconColor tints whatever drawable
        // the ImageView holds at that moment.
        if (iconRes != 0)
            icon(iconRes);
        else mIcon.setVisibility(View.GONE);
        if (iconColor != 0) {
            iconColor(iconColor);
        }
        // This runs last so its dismissing OK listener replaces the plain one set above.
        if (isDismissClearBtn) {
            dismissClearBtn();
        }
    }

    /**
     * Single-button mode hides Cancel, gives OK a bottom-rounded background tinted with the
     * primary color, and makes OK dismiss before calling the success listener. Called before show,
     * it only sets the flag and initData applies it.
     */
    public AskDialog dismissClearBtn() {
        isDismissClearBtn = true;
        if (mBtnCancel != null && mBtnOk != null) {
            mBtnCancel.setVisibility(View.GONE);
            mBtnOk.setBackground(getContext().getDrawable(R.drawable.corners_10_bottom));
            DrawableCompat.setTint(mBtnOk.getBackground(),
                    ContextCompat.getColor(getContext(), com.jalmetec.pinpinhuo.R.color.colorPrimary));
            mBtnOk.setOnClickListener(v -> {
                dismiss();
                if (sucessListener != null) {
                    sucessListener.click(AskDialog.this, v);
                }
            });
        }
        return this;
    }

    /**
     * Once the views exist, any title, even an empty one, makes the title view visible; only the
     * replay in initData checks StringUtil.isNotEmpty first.
     */
    public AskDialog title(String title) {
        this.title = title;
        if (mAlertText != null) {
            mAlertText.setText(title);
            mAlertText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AskDialog icon(@DrawableRes int res) {
        this.iconRes = res;
        if (mIcon != null) {
            mIcon.setImageDrawable(getContext().getDrawable(res));
            mIcon.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Takes a color resource id, not a color value; it is resolved with ContextCompat.getColor and
     * applied as a tint to the icon's current drawable.
     */
    public AskDialog iconColor(@ColorRes int colorRes) {
        this.iconColor = colorRes;
        if (mIcon != null) {
            DrawableCompat.setTint(mIcon.getDrawable(), ContextCompat.getColor(getContext(), iconColor));
        }
        return this;
    }

    public AskDialog content(String text) {
        this.content = text;
        if (mContextText != null) {
            mContextText.setText(text);
            mContextText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * The listener is only stored and is read at click time, so it can be set before or after
     * show.
     */
    public AskDialog clickDetermine(OnBtnClickListener listener) {
        this.sucessListener = listener;
        return this;
    }

    public AskDialog clickCancel(OnBtnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public interface OnBtnClickListener {
        void click(AskDialog view, View btnView);
    }

}
