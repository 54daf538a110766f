/*
 * Test screen that opens CameraActivity in one of three overlay modes, chosen by the pressed
 * button, and shows the photo file it returns in an ImageView.
 */
package com.jalmetec.pinpinhuo.activity.Test

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.view.cameraUtil.CameraActivity

import java.io.File

class CameraTestActivity : BaseActivity() {

    private var resultImg: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_test)
        resultImg = findViewById(R.id.result)
    }

    fun gotoCamare(view: View){
        // The clicked view is matched against each button in turn. All three launch with request
        // code 2005 and differ only in overlay type; any other view does nothing.
        when (view) {
            findViewById<Button>(R.id.clockIn) -> {
                CameraActivity.startMe(this, 2005, CameraActivity.MongolianLayerType.CLOCK_IN)
            }
            findViewById<Button>(R.id.certificate) -> {
                CameraActivity.startMe(this, 2005, CameraActivity.MongolianLayerType.IDCARD_POSITIVE)
            }
            findViewById<Button>(R.id.photo) -> {
                CameraActivity.startMe(this, 2005, CameraActivity.MongolianLayerType.PHOTO)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result codes are not checked. Any returned intent is read as a File under
        // the "data" extra and shown through its file URI.
        if (data!=null){
            resultImg!!.setImageURI(Uri.fromFile(data.getSerializableExtra("data") as File))
        }
    }
}
