/*
 * Test screen that, when created, loads one fixed remote image into its ImageView through
 * ImageUtil.
 */
package com.jalmetec.pinpinhuo.activity.Test

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.util.ImageUtil

class ImageUploadActivity : BaseActivity() {

    val PICTURES = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_upload)

        val img = findViewById<ImageView>(R.id.img)
        ImageUtil.loadImage(img, "https://oimagea6.ydstatic.com/image?id=6765010721196479494&product=adpublish&w=520&h=347")
    }

    fun submit(view: View){

    }
}
