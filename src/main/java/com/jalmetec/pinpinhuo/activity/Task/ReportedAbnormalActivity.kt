/*
 * Reports an issue for one cargo: a text note plus up to three camera photos shown in img1 to
 * img3. onStart wires all six views to one listener. Tapping an image slot records it in img and
 * calls openCamer, which asks for camera permission if needed and otherwise launches the capture
 * intent; onActivityResult puts the returned thumbnail into the recorded slot and shows its remove
 * button, and a remove button clears its slot and hides itself. submit sends the cargo id and the
 * note text through setCargoStatus.
 */
package com.jalmetec.pinpinhuo.activity.Task

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast

import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.AskDialog
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

import pub.devrel.easypermissions.EasyPermissions

/**
 * 货物信息上报
 * */
class ReportedAbnormalActivity : BaseActivity() {
  /**
   * The slot tapped last; it carries the target ImageView from openCamer to onActivityResult and
   * onRequestPermissionsResult.
   */
  private var img: ImageView? = null
  var cargoId = ""
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_reported_abnormal)
    // Throws at once if the caller did not supply a "cargoId" extra.
    cargoId = intent.getStringExtra("cargoId")!!
  }

  override fun onStart() {
    super.onStart()
    findViewById<ImageView>(R.id.img1).setOnClickListener(onClickListener)
    findViewById<ImageView>(R.id.img2).setOnClickListener(onClickListener)
    findViewById<ImageView>(R.id.img3).setOnClickListener(onClickListener)
    findViewById<ImageButton>(R.id.remove1).setOnClickListener(onClickListener)
    findViewById<ImageButton>(R.id.remove2).setOnClickListener(onClickListener)
    findViewById<ImageButton>(R.id.remove3).setOnClickListener(onClickListener)
  }

  private val onClickListener = object : View.OnClickListener {
    override fun onClick(v: View) {
      when (v.id) {
        // Tapping a slot that already holds a photo takes a new one and replaces it.
        R.id.img1, R.id.img2, R.id.img3 -> { openCamer(v) }
        R.id.remove1 -> {
          (findViewById(R.id.img1) as ImageView).setImageBitmap(null)
          v.visibility = View.GONE
        }
        R.id.remove2 -> {
          (findViewById(R.id.img2) as ImageView).setImageBitmap(null)
          v.visibility = View.GONE
        }
        R.id.remove3 -> {
          (findViewById(R.id.img3) as ImageView).setImageBitmap(null)
          v.visibility = View.GONE
        }
      }
    }
  }


  /**
   * An empty note only shows a toast. Success dismisses the loading dialog and closes the screen;
   * failure shows the server message in a toast and an AskDialog whose confirm button just
   * dismisses it.
   */
  fun submit(view: View) {
    var remake = findViewById<EditText>(R.id.remake)
    //检查参数
    if (StringUtil.isEmpty(remake.text.toString())) {
      Toast.makeText(getActivity(), "请输入报备内容", Toast.LENGTH_SHORT).show()
      return
    }
    if (cargoId != null) {
      ZLoading.getZLoadingUtil(getActivity()).showLoading("正在报备", false)
      HttpHelp.setCargoStatus(cargoId, remake.text.toString(), object : IHttpCallback {
        override fun onSucess(base: BaseModel) {
          base.msg
          ZLoading.getZLoadingUtil(getActivity()).dismiss()
          finish()
        }

        override fun onFailure(failureInfo: FailureInfoModel?) {
          Toast.makeText(getActivity(), failureInfo?.msg ?: "", Toast.LENGTH_SHORT).show()
          AskDialog(getActivity()).clickDetermine(object : AskDialog.OnBtnClickListener {
            override fun click(dialog: AskDialog, v: View?) {
              dialog.dismiss()
            }
          })
          ZLoading.getZLoadingUtil(getActivity()).dismiss()
        }
      })

    }

  }

  /**
   * 获取相机权限，和打开相机
   */
  private val REQ_CODE_PICTURES = 1001
  /**
   * REQ_CODE_PICTURES tags the capture intent and REQ_CODE_CAMERA the permission request;
   * onActivityResult tells them apart by these values.
   */
  private val REQ_CODE_CAMERA = 1002
  private fun openCamer(v: View?) {
    //获取相机权限，打开相机拍照
    val perms = arrayOf(Manifest.permission.CAMERA)
    // The cast throws for any view that is not an ImageView; only the three image slots route
    // here.
    img = v as ImageView
    if (EasyPermissions.hasPermissions(this, *perms)) {
      val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
      // When no app can handle image capture, the tap does nothing.
      if (intent.resolveActivity(packageManager) != null) {
        startActivityForResult(intent, REQ_CODE_PICTURES)
      }
    } else {
      EasyPermissions.requestPermissions(this, "需要使用摄像头进行拍照，请允许", REQ_CODE_CAMERA, *perms)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == REQ_CODE_PICTURES && resultCode == Activity.RESULT_OK) {
      // A capture intent sent with no output location returns a small thumbnail Bitmap under the
      // "data" extra.
      val extras = data!!.extras!!
      val imageBitmap = extras["data"] as Bitmap?
      img?.setImageBitmap(imageBitmap)
      // Matches the slot by comparing view references, to decide which remove button to show.
      if (img == findViewById<ImageView>(R.id.img1)) {
        (findViewById(R.id.remove1) as ImageButton).visibility = View.VISIBLE
      } else if (img == findViewById<ImageView>(R.id.img2)) {
        (findViewById(R.id.remove2) as ImageButton).visibility = View.VISIBLE
      } else if (img == findViewById<ImageView>(R.id.img3)) {
        (findViewById(R.id.remove3) as ImageButton).visibility = View.VISIBLE
      }
    } else if (requestCode == REQ_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
      if (img != null) openCamer(img)
    }
  }

  /**
   * Once the user grants the permission, this retries openCamer for the slot already tapped, so no
   * second tap is needed.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == REQ_CODE_CAMERA && img != null
        && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
      openCamer(img)
    }
  }
}
