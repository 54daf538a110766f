/*
 * Offers an app update: shows the version name, downloads the package from url on tap and then
 * hands it to the system installer. startDownload drives DownloadHelp, and its callbacks update
 * the progress bar and button text, while isDownload makes taps during a running download do
 * nothing. After success, checkPermission decides whether installApk can run now or whether the
 * user must first allow installs from this app in settings.
 */
package com.jalmetec.pinpinhuo.view.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.Http.DownloadHelp

import java.io.File

class UpdateVersionDialog(val activity: Activity, val versionName: String, val url: String)
    : Dialog(activity) {

    init {
        setContentView(R.layout.dialog_update_version)
        // Clears the window background and stretches the dialog to the full screen width.
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        findViewById<TextView>(R.id.version).text = versionName
        findViewById<TextView>(R.id.updateBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startDownload()
            }
        })
    }

    var isDownload = false

    private fun startDownload() {
        // Taps are ignored until a callback clears the flag; a tap after success or failure starts
        // a fresh download.
        if (isDownload) return
        isDownload = true
        DownloadHelp.get().download(url, "pphDriver", object : DownloadHelp.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                // Clears the flag before installing and lets the dialog be cancelled from now on.
                isDownload = false
                checkPermission(file)
                findViewById<TextView>(R.id.updateBtn).text="安装"
                setCancelable(true)
            }

            // Progress goes to both the bar and the button label; for example 42 shows as "42%".
            override fun onDownloading(progress: Int) {
                findViewById<ProgressBar>(R.id.progressBar).progress=progress
                findViewById<TextView>(R.id.updateBtn).text="$progress%"
            }

            override fun onDownloadFailed() {
                isDownload = false
                findViewById<TextView>(R.id.updateBtn).text="重新下载"
                setCancelable(true)
            }
        })
    }


    private fun checkPermission(file: File) {
        // From Android O the app needs the user's consent to install packages; without it the
        // unknown-sources page for this package opens with request code 0x003, and this dialog
        // does not retry the install itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canInstall = activity.packageManager.canRequestPackageInstalls()//有协议可以安装app 为true。
            if (canInstall) {
                installApk(file)
            } else {
                /*
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES:是某一动作
                    REQUEST_CODE:是请求码，大于等于0，任意数字
                */
                val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName))
                activity.startActivityForResult(settingsIntent, 0x003)
            }
        } else {
            installApk(file)
        }
    }


    //安装apk文件
    private fun installApk(binaryFile: File?) {
        // From Android N the APK is shared through a FileProvider whose authority is the package
        // name plus ".fileProvider", which must match the provider declared in the manifest; the
        // read grant lets the installer open it, and a null file throws here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上系统安装方法
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val authority = activity.packageName + ".fileProvider"
            val apkUri = FileProvider.getUriForFile(activity, authority, binaryFile!!)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            activity.startActivity(intent)
        } else {
            // Before Android N a plain file Uri is passed straight to the installer.
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri = Uri.fromFile(binaryFile)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            activity.startActivity(intent)
        }
    }


}
