/*
 * A single shared downloader. download enqueues an OkHttp GET on HttpTools' client, streams the
 * body into a file under the app's external files dir, and reports progress, success or failure
 * through a main-thread Handler, so every listener call runs on the UI thread. The call is not
 * returned, so callers have no handle to cancel it.
 */
package com.jalmetec.pinpinhuo.tools.Http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jalmetec.pinpinhuo.Base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into the app's external files dir (covered by the FileProvider paths).
 */
public class DownloadHelp {
    private static final DownloadHelp INSTANCE = new DownloadHelp();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static DownloadHelp get() {
        return INSTANCE;
    }

    public void download(String url, String dirName, OnDownloadListener l) {
        HttpTools.INSTANCE.getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                main.post(l::onDownloadFailed);
            }

            public void onResponse(Call call, Response response) {
                // The file name is the URL's last path segment, or dirName plus .apk when there is
                // none; with dirName "update" and a URL ending in "/", the file is update.apk.
                File dir = MyApplication.Companion.getApp().getExternalFilesDir(dirName);
                String name = Uri.parse(url).getLastPathSegment();
                File file = new File(dir, name == null ? dirName + ".apk" : name);
                // The output file is opened before the status check, so a failed HTTP status still
                // creates it. The IOException thrown then reaches the catch block, which deletes
                // the file.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long total = response.body().contentLength(), done = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        // contentLength is -1 when the size is unknown, which keeps progress at 0.
                        // With 2,000,000 bytes in total, 1,000,000 done gives 50. Posting only
                        // when the value changes caps the updates at 101.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != last) main.post(() -> l.onDownloading(progress));
                        last = progress;
                    }
                    main.post(() -> l.onDownloadSuccess(file));
                } catch (IOException e) {
                    // Any read or write error removes the partial file, and onDownloadSuccess is
                    // posted only after the whole loop has finished.
                    file.delete();
                    main.post(l::onDownloadFailed);
                }
            }
        });
    }
}
