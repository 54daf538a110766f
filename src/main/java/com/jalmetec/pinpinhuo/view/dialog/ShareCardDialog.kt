/*
 * Fetches a share URL, draws a QR code for it onto the codeImg picture, and then lets the user
 * save that image or share the URL through WXShareTools. codeImg's first layout triggers
 * getQRCodeUrl. On success it snapshots codeImg, overlays the QR at offsets proportional to the
 * width, shows the composite and reveals the toolbar. On a request failure or a WriterException,
 * loadingView becomes a tap-to-retry button that calls getQRCodeUrl again. The response sets
 * shareUrl and codeImgBitmap, and the buttons read them. Until then saving does nothing and
 * sharing sends an empty URL.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.core.view.drawToBitmap
import com.bravin.btoast.BToast
import com.google.zxing.WriterException
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.tools.QRCodeTools
import com.jalmetec.pinpinhuo.tools.WXShareTools
import com.jalmetec.pinpinhuo.util.ImageUtil
import com.jalmetec.pinpinhuo.util.StringUtil

class ShareCardDialog(context: Context, userName:String) : Dialog(context){
    private var codeImgBitmap:Bitmap? = null
    private var shareUrl: String = ""
    /**
     * Non-null, and is reset to an empty string whenever StringUtil.isEmpty reports it as empty.
     * It is inserted into the shared description text.
     */
    var userName:String = userName

    init {
        setContentView(R.layout.dialog_share_card)
        // The window is assumed to exist. Its background is made transparent so only the layout's
        // own drawing shows.
        window!!.setBackgroundDrawableResource(R.color.transparent)

        if (StringUtil.isEmpty(this.userName))
            this.userName = ""

        findViewById<ImageView>(R.id.saveBtn).setOnClickListener {
            codeImgBitmap ?: return@setOnClickListener
            // The button is disabled after the first save, so further taps cannot insert another
            // copy into the gallery.
            findViewById<ImageView>(R.id.saveBtn).isEnabled = false
            findViewById<TextView>(R.id.prompt).visibility = View.VISIBLE
            MediaStore.Images.Media.insertImage(context.contentResolver, codeImgBitmap, "title", "description");
            BToast.success(context).text("图片已保存到相册").show()
        }
        findViewById<ImageView>(R.id.sendFriends).setOnClickListener {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.logo_128)

            // This call and the one in sendWechat differ only in the second argument, 1 here and 0
            // there. Both send the same URL, title, text and decoded logo.
            WXShareTools.shareWeb(context, 1, "WECHAT_APP_ID_PLACEHOLDER", shareUrl, "示例物流", "${this.userName}邀请您加入示例物流，一家拉货低至5折的平台", bitmap)
        }
        findViewById<ImageView>(R.id.sendWechat).setOnClickListener {
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.logo_128)
            WXShareTools.shareWeb(context, 0, "WECHAT_APP_ID_PLACEHOLDER", shareUrl, "示例物流", "${this.userName}邀请您加入示例物流，一家拉货低至5折的平台", bitmap)
        }
        // Starts out non-clickable. Only the failure paths make it clickable, and a tap disables
        // it again before retrying, so taps during a request are ignored.
        findViewById<LinearLayout>(R.id.loadingView).isClickable = false
        findViewById<LinearLayout>(R.id.loadingView).setOnClickListener {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.loadingText).text = "正在获取您的专属二维码"
            findViewById<LinearLayout>(R.id.loadingView).isClickable = false
            getQRCodeUrl()
        }
        // Runs once, when codeImg has been laid out, or right away if it already has been.
        findViewById<ImageView>(R.id.codeImg).doOnLayout { getQRCodeUrl() }
    }

    private fun getQRCodeUrl() {
        HttpHelp.getShareUrl(object : IHttpCallback {
            override fun onSucess(base: BaseModel) {
                try {
                    val url = base.getString("url")

                    shareUrl = url
                    val viewImg = findViewById<ImageView>(R.id.codeImg)
                    // The first request starts only once codeImg is laid out, as drawToBitmap
                    // needs.
                    val originalBit = viewImg.drawToBitmap()
                    // Every size is scaled from the snapshot width. For a width of 1000 px, the QR
                    // is 446×446, the left margin is 275 and the top margin is 182.
                    val qrImgWidth = (0.4468 * originalBit.width).toInt()
                    val qrBit = QRCodeTools.createQRCode(url, qrImgWidth, qrImgWidth)
                    val margin = (originalBit.width * 0.2758).toInt()
                    val marginTop = (originalBit.width * 0.1824).toInt()
                    // The result can be null, which the code below treats the same way as a
                    // failure.
                    val newBit = ImageUtil.createWaterMaskBitmap(originalBit, qrBit, margin, marginTop)

                    // Set before the null check, so a null result leaves the save button doing
                    // nothing.
                    codeImgBitmap = newBit
                    if (newBit == null) {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        findViewById<TextView>(R.id.loadingText).text = "加载失败\n点击重新获取"
                        findViewById<LinearLayout>(R.id.loadingView).isClickable = true
                    }
                    if (newBit != null) {
                        // codeImg is resized to the composite's pixel size so the image is shown
                        // at its own dimensions.
                        findViewById<ImageView>(R.id.codeImg).layoutParams.also {
                            it.width = newBit.width
                            it.height = newBit.height
                            findViewById<ImageView>(R.id.codeImg).layoutParams = it
                        }
                        findViewById<ImageView>(R.id.codeImg).setImageBitmap(newBit)
                        findViewById<LinearLayout>(R.id.toolsBar).visibility = View.VISIBLE
                        // On success loadingView is hidden instead of being made clickable, so no
                        // retry is offered after that.
                        findViewById<LinearLayout>(R.id.loadingView).visibility = View.GONE
                    }
                } catch (ex :WriterException) {
                    ex.printStackTrace()
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<TextView>(R.id.loadingText).text = "加载失败\n点击重新获取"
                    findViewById<LinearLayout>(R.id.loadingView).isClickable = true
                }

            }

            override fun onFailure(failureInfo: FailureInfoModel) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                findViewById<TextView>(R.id.loadingText).text = "加载失败\n点击重新获取"
                findViewById<LinearLayout>(R.id.loadingView).isClickable = true
            }

        })
    }
}
