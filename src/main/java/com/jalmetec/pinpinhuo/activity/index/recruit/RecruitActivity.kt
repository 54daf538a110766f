/*
 * Shows one recruitment posting passed in by intent and lets the user apply through a dialog. All
 * data work happens in onStart: the posting is read from the extra, each text view is filled or
 * hidden, the requirements are rendered both as text and in a WebView, and a detail request is
 * sent by id. The apply dialog is kept in a field so that a photo returned to onActivityResult
 * reaches that same dialog.
 */
package com.jalmetec.pinpinhuo.activity.index.recruit

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebSettings
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.Base.BaseModel
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.entity.Recruit
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp
import com.jalmetec.pinpinhuo.tools.Http.IHttpCallback
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel
import com.jalmetec.pinpinhuo.util.StringUtil
import com.jalmetec.pinpinhuo.view.dialog.RecruitDialog
import kotlinx.android.synthetic.main.activity_recruit.*
import java.io.File

class RecruitActivity : BaseActivity() {

    /**
     * Null until onStart reads the intent extra, and stays null if that read fails, which turns
     * the apply button and the detail request into no-ops.
     */
    private var recruit: Recruit? = null
    /**
     * Replaced on every apply click; onActivityResult forwards photos only to the latest one.
     */
    private var mRecruitDialog: RecruitDialog? = null

    /**
     * Sets only layout and title; binding lives in onStart, so it reruns each time the activity
     * becomes visible again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruit)
        setTitle("招聘申请")
    }

    override fun onStart() {
        super.onStart()
        signUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                recruit?.let {
                    mRecruitDialog = RecruitDialog(activity, it)
                    mRecruitDialog?.show()
                }
            }

        })

        // A missing or wrong-type extra makes the cast throw; an error is shown and finish is
        // requested, but the lines below still run with recruit left null.
        try {
            recruit = intent.getSerializableExtra("recruit") as Recruit
        } catch (e: Exception) {
            showError("数据有误请刷新列表后重试！")
            finish()
        }

        recruit?.let {
            initView(it)
        }

        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.settings.loadWithOverviewMode = true
        loadDetail()
    }


    /**
     * Each field is either filled or set to GONE when empty, so absent data leaves no blank row.
     */
    private fun initView(mRecruit: Recruit) {

        // Only name is hidden when empty; name2 keeps whatever the layout gave it.
        if (StringUtil.isNotEmpty(mRecruit.name)) {
            name.text = mRecruit.name
            name2.text = mRecruit.name
        } else {
            name.visibility = View.GONE
        }

        if (StringUtil.isNotEmpty(mRecruit.treatment)) {
            treatment.text = mRecruit.treatment
        } else {
            treatment.visibility = View.GONE
        }

        if (StringUtil.isNotEmpty(mRecruit.models)) {
            models.text = mRecruit.models
        } else {
            models.visibility = View.GONE
        }

        if (StringUtil.isNotEmpty(mRecruit.officeHours)) {
            officeHours.text = mRecruit.officeHours
        } else {
            officeHours.visibility = View.GONE
        }
        if (StringUtil.isNotEmpty(mRecruit.contactAddress)) {
            contactAddress.text = mRecruit.contactAddress
        } else {
            contactAddress.visibility = View.GONE
        }
        // Html.fromHtml with a flags argument needs API 24 (N), so below that the requirements
        // text is hidden even when present; a parse failure falls back to the raw string.
        if (StringUtil.isNotEmpty(mRecruit.jobRequirements) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            try {
                // 用HTML标签解析
                jobRequirements.text = Html.fromHtml(mRecruit.jobRequirements, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE)
            } catch (e: Exception) {
                jobRequirements.text = mRecruit.jobRequirements
            }

        } else {
            jobRequirements.visibility = View.GONE
        }
        if (StringUtil.isNotEmpty(mRecruit.scope)) {
            workingLocation.text = "工作区域：" + mRecruit.scope
        } else {
            workingLocation.visibility = View.GONE
        }

        if (StringUtil.isNotEmpty(mRecruit.positionStatement)) {
            positionStatement.text = mRecruit.positionStatement
        } else {
            positionStatement.visibility = View.GONE
        }

        var contactInfo = ""
        if (StringUtil.isNotEmpty(mRecruit.linkman)) {
            contactInfo += mRecruit.linkman + "　"
        }
        if (StringUtil.isNotEmpty(mRecruit.contactNumber)) {
            contactInfo += mRecruit.contactNumber
        }

        if (StringUtil.isEmpty(contactInfo)) {
            contact.visibility = View.GONE
        } else {
            contact.text = contactInfo
        }

        // Example: "< p >" becomes "<p>". If reading or loading throws, the web view is hidden.
        try {
            val content = mRecruit.jobRequirements
            // 去掉标签内多余空格后用网页显示
            val newContent = content.replace("< ", "<").replace(" >", ">")
            webView.loadData(newContent, "text/html", "UTF-8")
        } catch (e: Exception) {
            webView.visibility = View.GONE
            e.printStackTrace()
        }
    }

    /**
     * Sends the request only when recruit was read; both callbacks are empty, so the screen keeps
     * showing the intent's data.
     */
    private fun loadDetail() {
        recruit?.let {
            HttpHelp.findRecruitment(it.id, object : IHttpCallback {
                override fun onFailure(failureInfo: FailureInfoModel?) {

                }

                override fun onSucess(base: BaseModel?) {

                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 201 the "data" extra is read as a File and handed to the dialog; if no
        // dialog was created, it is dropped.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                201 -> {
                    var photo = data.getSerializableExtra("data") as File
                    mRecruitDialog?.setDrivingLicensePhoto(photo)
                }
            }
        }

    }
}
