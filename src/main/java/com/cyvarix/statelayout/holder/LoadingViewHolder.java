package com.cyvarix.statelayout.holder;

import android.widget.TextView;

/** Holder kept as the tag of the loading view, read by helper.ViewHelper. */
public class LoadingViewHolder {
    public TextView tvTip;

    public LoadingViewHolder(TextView tvTip) {
        this.tvTip = tvTip;
    }
}
