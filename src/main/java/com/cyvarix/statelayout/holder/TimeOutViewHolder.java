package com.cyvarix.statelayout.holder;

import android.widget.ImageView;
import android.widget.TextView;

/** Holder kept as the tag of the state view, read by helper.ViewHelper. */
public class TimeOutViewHolder {
    public TextView tvTip;
    public ImageView ivImg;
}
