/*
 * Downloads the app's APK from a fixed address as soon as the screen opens, showing progress on
 * progressBar, then hands the file to the system installer. On API 26 and above, detectionVersions
 * checks the install-unknown-apps permission. If that permission is still missing, it saves the
 * file in apkFile and waits for onActivityResult. installApk refuses any file whose package name
 * or signing certificates differ from the running app's. It then opens an ACTION_VIEW intent,
 * using a FileProvider content URI on API 24 and above and a plain file URI below that.
 */
package com.jalmetec.pinpinhuo.activity.PersonalCenter

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import androidx.core.content.FileProvider
import com.jalmetec.pinpinhuo.Base.BaseActivity
import com.jalmetec.pinpinhuo.R
import com.jalmetec.pinpinhuo.tools.Http.DownloadHelp
import kotlinx.android.synthetic.main.activity_version.*
import java.io.File

class VersionActivity : BaseActivity() {
    //新版本文件下载地址
    private val path = "http://download.example/Android/pinpinhuo.apk"
    private var pStatus = 0
    private val handler = Handler()
    /**
     * Holds the downloaded file only while the permission screen is open, so that onActivityResult
     * can install it.
     */
    private var apkFile: File? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)
        // Runs on every onCreate, so a recreated activity starts the download again.
        DownloadHelp.get().download(path,"pinpinhuo",object : DownloadHelp.OnDownloadListener{
            override fun onDownloadSuccess(file: File) {
                showSucess("下载完成");
                detectionVersions(file);
            }

            override fun onDownloading(progress: Int) {
                progressBar.progress = progress;
            }

            override fun onDownloadFailed() {
                showError("下载失败");

            }

        })
    }


    /**
     * From API 26 the user must allow this app to install packages. Until then its settings screen
     * opens with code 3, and the file is installed on return once it is allowed.
     */
    private fun detectionVersions(file:File){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (packageManager.canRequestPackageInstalls()) {
                installApk(file);
            } else {
                // Installing from unknown sources is granted on its settings screen, not by a runtime request.
                apkFile = file
                startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName")), 3)
            }
        } else {
            installApk(file)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is checked first, so canRequestPackageInstalls, an API 26 method, is reached
        // only for the request that detectionVersions makes on API 26 and above. Returning without
        // granting the permission does nothing.
        if (requestCode == 3 && packageManager.canRequestPackageInstalls()) installApk(apkFile)
    }

    /**
     * Reads the package info and certificates of both the archive and the running app. Comparing
     * them as sets ignores order. Any missing info or an empty archive certificate list gives
     * false, as does a matching package name paired with a different certificate.
     */
    private fun isSignedLikeThisApp(file: File): Boolean {
        val archive = packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES)
            ?: return false
        val own = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val archiveSignatures = archive.signatures ?: return false
        val ownSignatures = own.signatures ?: return false
        return archive.packageName == packageName && archiveSignatures.isNotEmpty() &&
                archiveSignatures.toSet() == ownSignatures.toSet()
    }

    fun installApk(binaryFile: File?) {
        // A null file can arrive from onActivityResult if apkFile was never set; it is rejected
        // with the same message as a failed signature check.
        if (binaryFile == null || !isSignedLikeThisApp(binaryFile)) {
            showError("安装包校验失败")
            return
        }
        val intent: Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // The authority must match a FileProvider declared as packageName plus
            // ".fileProvider", otherwise getUriForFile throws IllegalArgumentException. The read
            // grant lets the installer open the content URI.
            val uri = FileProvider.getUriForFile(this, packageName + ".fileProvider", binaryFile!!)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            startActivity(intent)
        } else {
            intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // Below API 24 a file URI can be passed directly; from API 24 on, exposing one throws
            // FileUriExposedException, which is why the other branch exists.
            val uri = Uri.fromFile(binaryFile)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            startActivity(intent)
        }
    }
}
