/*
 * A dialog anchored to the bottom of the screen that shows an icon, a title and content text above
 * a list of tinted buttons added at runtime, plus a cancel control. getDialog builds it and
 * applies the window setup, and the chained setters and addItem write straight into the views. The
 * content panel starts invisible, and onShow slides it up from its own height. dismiss slides it
 * back down and calls the real Dialog dismiss only when that slide ends. Every button click goes
 * to one shared listener along with the button's position in the list.
 */
package com.jalmetec.pinpinhuo.view.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.tools.ui.AnimUtil;
import com.jalmetec.pinpinhuo.util.DeviceUtils;

public class SetContactDialog extends Dialog implements DialogInterface.OnShowListener {

    /**
     * position is the clicked button's index among the buttons added by addItem, counted in the
     * order they were added.
     */
    public interface OnDialogBtnItemClickListener {
        void itemClick(View v, SetContactDialog dialog, int position);
    }

    ImageView iconView;
    TextView titleView;
    TextView contentView;
    LinearLayout thatLayout;
    LinearLayout btnItemLayout;

    private int icon = 0;
    private int iconColor = 0;
    private String title = "";
    private String content = "";
    private OnDialogBtnItemClickListener itemClickListener;

    public SetContactDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_select_view);

        setOnShowListener(this);

        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        thatLayout = findViewById(R.id.layout);
        btnItemLayout = findViewById(R.id.select_layout);

        // Clears any children the layout file places in the button container, so only addItem
        // buttons are listed and positions start at 0.
        btnItemLayout.removeAllViews();
        // Kept invisible until onShow so the panel is not drawn in place before it slides up.
        thatLayout.setVisibility(View.INVISIBLE);

        // Cancel calls the overridden dismiss, so it also animates out.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public static SetContactDialog getDialog(Context context) {
        SetContactDialog dialog = new SetContactDialog(context);
        // Zero offsets leave the window on the bottom edge with no shift.
        dialog.windowDeploy(0, 0);
        return dialog;
    }

    /**
     * titleColor and imgColor are color resource ids.
     */
    public SetContactDialog addItem(String title, int titleColor, int img, int imgColor) {
        // Each call appends one button whose text and left icon are coloured from the given
        // resource ids.
        LinearLayout btnItem = (LinearLayout) View.inflate(getContext(), R.layout.btn_item, null);

        AnimUtil.setBtnZoomAnim(btnItem);

        TextView text = btnItem.findViewById(R.id.text);
        text.setText(title);
        text.setTextColor(ContextCompat.getColor(getContext(), titleColor));

        Drawable btnImg = ContextCompat.getDrawable(getContext(), img);
        // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
        // its intrinsic size here.
        btnImg.setBounds(0, 0, btnImg.getIntrinsicWidth(), btnImg.getIntrinsicHeight());
        DrawableCompat.setTint(btnImg, ContextCompat.getColor(getContext(), imgColor));
        text.setCompoundDrawables(btnImg, null, null, null);
        btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time from the view's index in the container,
                    // so the first button added reports 0.
                    itemClickListener.itemClick(v, SetContactDialog.this, btnItemLayout.indexOfChild(v));
                }
            }
        });
        btnItemLayout.addView(btnItem);
        return this;
    }

    public SetContactDialog setIcon(int icon) {
        this.icon = icon;
        iconView.setImageResource(icon);
        return this;
    }

    public SetContactDialog setIconColor(int iconColor) {
        this.iconColor = iconColor;
        // Tints whatever drawable the icon view holds at the moment, so setIcon must come first
        // for the new icon to be tinted.
        Drawable iconImg = iconView.getDrawable();
        DrawableCompat.setTint(iconImg, ContextCompat.getColor(getContext(), iconColor));
        return this;
    }

    public SetContactDialog setTitle(String title) {
        this.title = title;
        titleView.setText(title);
        return this;
    }

    public SetContactDialog setContent(String content) {
        this.content = content;
        contentView.setText(content);
        return this;
    }

    public SetContactDialog setOnItemClick(OnDialogBtnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    // x和y是窗口坐标
    private void windowDeploy(int x, int y) {
        Window window = getWindow(); //得到对话框的窗口.

        window.setBackgroundDrawableResource(R.color.transparent); //设置窗口背景透明
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x; //设置窗口初始位置x坐标
        wl.y = y; //设置窗口初始位置y坐标
        // The window takes the full screen width from DeviceUtils.
        wl.width = DeviceUtils.outMetrics.widthPixels; //设置窗口宽度
        wl.gravity = Gravity.BOTTOM;
    }

    //设置窗口显示的动画效果
    @Override
    public void onShow(DialogInterface dialogInterface) {

        // The panel jumps down by its own height in a zero-length animation, then slides back to 0
        // over 150 ms. The listener is cleared first so that one left by an earlier dismiss does
        // not close the dialog when this slide ends.
        thatLayout.setVisibility(View.VISIBLE);
        thatLayout.animate()
                .setListener(null)
                .translationY(thatLayout.getHeight())
                .setDuration(0)
                .start();
        thatLayout.animate()
                .translationY(0)
                .setDuration(150)
                .start();
    }

    @Override
    public void dismiss() {

        // Slides the panel down by its own height over 150 ms. The dialog itself closes only once
        // the listener below sees the animation end.
        thatLayout.animate()
                .translationY(thatLayout.getHeight())
                .setDuration(150)
                .start();

        thatLayout.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Calls Dialog's dismiss directly, because this.dismiss would start another slide.
                SetContactDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


    }


}
