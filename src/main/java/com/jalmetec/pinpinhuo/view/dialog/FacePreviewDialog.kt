/*
 * A full-width dialog with a transparent background shows the user's face image loaded from
 * faceUrl. It also has a button that opens SetUserFaceActivity and closes the dialog.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.PersonalCenter.SetUserFaceActivity
import com.jalmetec.pinpinhuo.util.loadImage

/**
 * 显示头像
 */
class FacePreviewDialog(context: Context,private val faceUrl:String) : Dialog(context) {

    init {
        setContentView(R.layout.dialog_face_preview)
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT

        findViewById<TextView>(R.id.updateFace).setOnClickListener {
            // The activity starts from the dialog's own context, and the dialog is dismissed right
            // after.
            context.startActivity(Intent(context,SetUserFaceActivity::class.java))
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        // The image loads in onStart rather than init, so it loads again each time the dialog is
        // shown.
        val faceImg = findViewById<ImageView>(R.id.faceImg)
        faceImg?.loadImage(faceUrl)
    }
}
