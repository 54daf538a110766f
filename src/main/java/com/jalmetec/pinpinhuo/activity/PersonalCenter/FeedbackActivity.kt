/*
 * Collects feedback text and, optionally, a picked photo, and posts them to the server. onCreate
 * puts a PhotoListAdapter into the RecyclerView. A picked image comes back through
 * onActivityResult under REQ_CODE_PICTURES; its path is stored in imgPath and the file is added to
 * the adapter. submit checks that the text is not empty, shows a loading dialog, disables the
 * tapped view and calls HttpHelp.postFeedback with the text and imgPath.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.bravin.btoast.BToast
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.activity.Task.ClockIn.PhotoListAdapter
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.ZLoading

import java.io.File

class FeedbackActivity : BaseActivity() {
    var adapter: PhotoListAdapter? = null
    /**
     * Stays empty until a photo is picked. Each new pick overwrites it, so only the most recent
     * path is sent.
     */
    var imgPath: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setTitle("意见反馈")
        adapter = PhotoListAdapter(this, null, File::class.java, true)
        adapter?.setContactID("123")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    fun submit(view: View){
        // Inside apply, `this` is the entered text, and the bare return leaves submit without
        // sending anything.
        findViewById<EditText>(R.id.remake).text.toString().apply {
            if(StringUtil.isEmpty(this)){
                BToast.warning(this@FeedbackActivity).text("请输入反馈内容").show()
                return
            }
            ZLoading.getZLoadingUtil(getActivity()).showLoading("正在提交", false)
            // Blocks repeated taps; clickability only comes back on failure, because success
            // closes the screen.
            view.isClickable = false
            adapter?.let {
                // The text is passed as `this`; the adapter only decides whether the request is
                // made.
                HttpHelp.postFeedback(this, imgPath, object: IHttpCallback {
                    override fun onSucess(model: BaseModel?) {
                        BToast.warning(getActivity()).text("反馈成功").show()
                        ZLoading.getZLoadingUtil(getActivity()).dismiss()
                        finish()
                    }

                    override fun onFailure(failureInfo: FailureInfoModel?) {
                        view.isClickable = true
                        ZLoading.getZLoadingUtil(getActivity()).dismiss()
                        BToast.warning(getActivity()).text("提交失败：${failureInfo?.msg}").show()
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PhotoListAdapter.REQ_CODE_PICTURES) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK, data must carry a File under "data"; the cast throws if it is
                // missing or of another type.
                val imgFile = data?.getSerializableExtra("data") as File
                imgPath = imgFile.path
                adapter?.addImage(imgFile)
            }
        }
    }
}
