package com.cyvarix.statelayout.holder;

import android.widget.ImageView;
import android.widget.TextView;

/** Holder kept as the tag of the state view, read by helper.ViewHelper. */
public class EmptyViewHolder {
    public TextView tvTip;
    public ImageView ivImg;

    public EmptyViewHolder(TextView tvTip, ImageView ivImg) {
        this.tvTip = tvTip;
        this.ivImg = ivImg;
    }
}
