package com.jalmetec.pinpinhuo.util

import android.widget.ImageView

/** Loads the image at url into this view (same as ImageUtil.loadImage). */
fun ImageView.loadImage(url: String?) = ImageUtil.loadImage(this, url)
