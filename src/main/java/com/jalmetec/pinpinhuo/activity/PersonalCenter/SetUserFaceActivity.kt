/*
 * Lets the user take a square front-camera photo or pick an image from the gallery, shows it, and
 * uploads it as a multipart form post. Both sources end by storing the chosen file in faceImgFile
 * and swapping the live-preview views for the result views. The upload button then sends that file
 * through submitFiel. The camera is bound in onStart through startCamera and released in onStop,
 * in onDestroy, after a capture and after an album pick, so each return to the screen restarts the
 * preview. Permission and gallery results come back through onRequestPermissionsResult and
 * onActivityResult, keyed by the two request codes.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Rational
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.camera.core.CameraX
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.Http.HttpTools
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.FileUtils
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

import java.io.File

import pub.devrel.easypermissions.EasyPermissions

class SetUserFaceActivity: BaseActivity() {
    /**
     * RC_CAMERA is matched in onRequestPermissionsResult and RC_CHOOSE_PHOTO in onActivityResult.
     */
    private val RC_CAMERA=101
    private val RC_CHOOSE_PHOTO=102
    /**
     * Set by onImageSaved for camera shots or by onActivityResult for album picks; it stays null
     * until one of these runs, and a later shot or pick replaces it.
     */
    var faceImgFile:File?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_user_face)
        setTitle("更换头像")
        // Retake rebinds the camera, which hides the result views again; faceImgFile keeps the
        // previous image until a new one is set.
        findViewById<TextView>(R.id.remake).setOnClickListener {
            startCamera()
        }
        findViewById<TextView>(R.id.upload).setOnClickListener {
            if(faceImgFile!=null){
                // Upload does nothing until a capture or an album pick has set faceImgFile.
                submitFiel(faceImgFile!!, 1)
            }
        }
        findViewById<TextView>(R.id.album).setOnClickListener {
            openAlbum()
        }
    }
    /**
     * Posts the file under the form field picdata to the service path with the uploadImg1 method.
     * The request body is the JSON text of a map that HttpTools.getAnyUrlMUTT fills, plus the
     * given type. A loading dialog stays up until a callback dismisses it. Success closes the
     * screen; failure leaves it open so the user can press upload again.
     */
    private fun submitFiel(file: File, type:Int) {
        val url = HttpTools.getServicePath()+"?method=uploadImg1"
        val map = LinkedHashMap<String, Any>()
        // LinkedHashMap keeps insertion order, so the entries added here come before type in the
        // JSON text.
        HttpTools.getAnyUrlMUTT(map, "uploadImg")
        map["type"] = type
        ZLoading.getZLoadingUtil(getActivity()).showLoading("正在上传头像", false)
        UploadHelp.sendFromDataPostRequest(url, JSON.toJSONString(map), "picdata", file, object : UploadHelp.OnUploadListening {
            override fun onSucess(base: BaseModel) {
                ZLoading.getZLoadingUtil(getActivity()).dismiss()
                showSucess("上传成功")
                finish()

            }

            override fun onFailure(failureInfo: FailureInfoModel) {
                ZLoading.getZLoadingUtil(getActivity()).dismiss()
                showError("上传失败")
            }

            override fun onProgress(value: Int) {
            }
        })
    }

    /**
     * The result arrives in onActivityResult under RC_CHOOSE_PHOTO.
     */
    private fun openAlbum() {
        val intent = Intent(Intent.ACTION_PICK, null).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*")
        }
        startActivityForResult(intent, RC_CHOOSE_PHOTO)
    }

    /**
     * Needs both camera and storage-read permission. If either is missing it asks for both
     * together, and onRequestPermissionsResult calls back here once all are granted.
     */
    private fun startCamera() {
        val perm=arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perm)) {
            // Have permission, do the thing!
            findViewById<TextureView>(R.id.textureView).post{
                try {
                    // Capture and preview use cases are bound together to this activity's
                    // lifecycle; initCapture also wires the capture button.
                    CameraX.bindToLifecycle(this, initCapture(), initPreview())
                    findViewById<ImageView>(R.id.imgPreview).visibility= View.GONE
                    findViewById<LinearLayout>(R.id.resultsLyaout).visibility= View.GONE
                    findViewById<TextView>(R.id.album).visibility= View.VISIBLE
                    findViewById<TextureView>(R.id.textureView).visibility= View.VISIBLE
                    findViewById<ImageButton>(R.id.captureBtn).visibility= View.VISIBLE
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }

        } else {
            // Ask for the missing permissions
            EasyPermissions.requestPermissions(
                    this,
                    "拍照需要摄像头权限",
                    RC_CAMERA,
                    *perm)
        }
    }

    private fun initPreview(): Preview {
        // Uses the same 1:1 ratio and front lens as initCapture.
        val previewConfig = PreviewConfig.Builder().setTargetAspectRatio(Rational(1, 1)).setLensFacing(CameraX.LensFacing.FRONT).build()
        val preview = Preview(previewConfig)
        preview.setOnPreviewOutputUpdateListener { output ->
            // To update the SurfaceTexture, we have to remove it and re-add it
            val textureView = findViewById<TextureView>(R.id.textureView)
            val parent = textureView.parent as ViewGroup
            parent.removeView(textureView)
            // Re-adding at index 0 keeps the texture view drawn first, under the parent's other
            // children.
            parent.addView(textureView, 0)

            findViewById<TextureView>(R.id.textureView).setSurfaceTexture(output.surfaceTexture)
        }

        return preview
    }

    /**
     * Builds a minimum-latency, square, front-lens capture and binds the capture button to it.
     * Each press writes a new JPEG named by the current time in milliseconds, such as
     * <millis>.jpg, in the first external media directory.
     */
    private fun initCapture(): ImageCapture {
        val imageCaptureConfig = ImageCaptureConfig.Builder()
                .apply {
                    setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
                    setTargetAspectRatio(Rational(1, 1))
                    setLensFacing(CameraX.LensFacing.FRONT)
                }.build()
        val imageCapture = ImageCapture(imageCaptureConfig)
        findViewById<ImageButton>(R.id.captureBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                val file = File(externalMediaDirs.first(),
                        "${System.currentTimeMillis()}.jpg")
                imageCapture.takePicture(
                        file,
                        object : ImageCapture.OnImageSavedListener {
                            override fun onError(
                                    useCaseError: ImageCapture.UseCaseError,
                                    message: String,
                                    cause: Throwable?
                            ) {
                            }

                            // The camera is released before the photo is shown, which stops the
                            // live preview; faceImgFile is set first so the upload button sends
                            // this file.
                            override fun onImageSaved(file: File) {
                                CameraX.unbindAll()
                                faceImgFile = file
                                showPhoto(file)
                            }
                        },
                        ImageCapture.Metadata())
            }
        })
        return imageCapture
    }

    /**
     * Decodes the saved file, rotates the bitmap 90 degrees and passes it to
     * ImageUtil.sizeCompress with the same file and 1000 by 1000. It then loads the file into the
     * preview and sets the visibilities opposite to those set in startCamera.
     */
    fun showPhoto(file:File){
        //加载预览图
        ImageUtil.sizeCompress(ImageUtil.rotateBitmap(90f, BitmapFactory.decodeFile(file.path)), file, 1000, 1000)
        ImageUtil.loadImage(findViewById<ImageView>(R.id.imgPreview), file)
        findViewById<ImageView>(R.id.imgPreview).visibility=View.VISIBLE
        findViewById<LinearLayout>(R.id.resultsLyaout).visibility=View.VISIBLE
        findViewById<TextView>(R.id.album).visibility=View.GONE
        findViewById<TextureView>(R.id.textureView).visibility=View.GONE
        findViewById<ImageButton>(R.id.captureBtn).visibility= View.GONE
    }

    /**
     * Both onStop and onDestroy release the camera; onStart binds it again through startCamera.
     */
    override fun onDestroy() {
        super.onDestroy()
        CameraX.unbindAll()
    }

    override fun onStart() {
        super.onStart()
        // Because of this call, the camera restarts whenever the screen becomes visible, including
        // after returning from the gallery picker; onActivityResult undoes that by unbinding
        // again.
        startCamera()
    }

    override fun onStop() {
        super.onStop()
        CameraX.unbindAll()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // startCamera runs again only when every requested permission was granted, so a denial
        // does not ask again.
        if(RC_CAMERA==requestCode && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            startCamera()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a gallery result that carries data is handled; otherwise faceImgFile and the screen
        // stay as they were.
        if(requestCode==RC_CHOOSE_PHOTO && data!=null){
            val uri=data.data
            val filePath=FileUtils.getFilePathByUri(this,uri)
            // A null or empty path from FileUtils.getFilePathByUri skips the update entirely.
            if(!TextUtils.isEmpty(filePath)){
                faceImgFile = File(filePath)
                // Posted so it runs after any camera bind that onStart has already posted.
                findViewById<TextureView>(R.id.textureView).post {
                    CameraX.unbindAll()
                    findViewById<ImageView>(R.id.imgPreview).visibility= View.VISIBLE
                    findViewById<LinearLayout>(R.id.resultsLyaout).visibility= View.VISIBLE
                    findViewById<TextView>(R.id.album).visibility= View.GONE
                    findViewById<TextureView>(R.id.textureView).visibility= View.GONE
                    findViewById<ImageButton>(R.id.captureBtn).visibility= View.GONE
                    // Glide loads the chosen path directly, without the rotation and compression
                    // that showPhoto applies to camera shots.
                    Glide.with(getActivity()).load(filePath).into(findViewById<ImageView>(R.id.imgPreview))
                }
            }
        }
    }

}
