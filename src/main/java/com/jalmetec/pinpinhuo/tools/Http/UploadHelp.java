/*
 * Sends POST requests on HttpTools' shared client in three shapes: a form body with a json field,
 * a multipart body with a json field and an optional file, and a bare multipart image upload. The
 * first two go through send, which wraps the body in ProgressBody to report upload percentages,
 * turns the answer into a BaseModel and routes failures through HttpTools to the listener. Each
 * method returns its Call, so a caller can cancel it.
 */
package com.jalmetec.pinpinhuo.tools.Http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads with progress; every OnUploadListening callback arrives on the UI thread.
 */
public class UploadHelp {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    public interface OnUploadListening {
        void onProgress(int percent);

        void onSucess(BaseModel model);

        void onFailure(FailureInfoModel failureInfo);
    }

    public static Call post(String url, String body, OnUploadListening l) {
        // The body text is appended unchanged after json= and sent as
        // application/x-www-form-urlencoded.
        return send(url, RequestBody.create(FORM, "json=" + body), l);
    }

    /**
     * upload bypasses send, so it reports no progress and does no BaseModel parsing. Its Callback
     * runs on OkHttp's background thread, so callers have to move to the UI thread themselves.
     */
    public static Call upload(String url, File file, Callback callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("picdata", file.getName(), RequestBody.create(FILE, file)).build();
        Call call = HttpTools.INSTANCE.getClient().newCall(new Request.Builder().url(url).post(body).build());
        call.enqueue(callback);
        return call;
    }

    public static Call sendFromDataPostRequest(String url, String json, String fileField, File file, OnUploadListening l) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("json", json);
        // Without a regular file, only the json part is sent. With one, the part is named
        // fileField and always labelled time.jpg, whatever the real file name.
        if (file != null && file.isFile()) builder.addFormDataPart(fileField, "time.jpg", RequestBody.create(FILE, file));
        return send(url, builder.build(), l);
    }

    private static Call send(String url, RequestBody body, OnUploadListening l) {
        Call call = HttpTools.INSTANCE.getClient().newCall(new Request.Builder().url(url).post(new ProgressBody(body, l)).build());
        // This adapter hands HttpTools' failure reports to the listener on the main thread. Its
        // onSucess stays empty because success is handled in onResponse below.
        IHttpCallback failure = new IHttpCallback() {
            public void onSucess(BaseModel base) {
            }

            public void onFailure(FailureInfoModel info) {
                MAIN.post(() -> l.onFailure(info));
            }
        };
        call.enqueue(new Callback() {
            public void onFailure(Call c, IOException e) {
                HttpTools.INSTANCE.onFailure(e, failure);
            }

            public void onResponse(Call c, Response response) throws IOException {
                // Only exactly 200 counts as success, so 201 or 204 go to callHttpErrorInfo. The
                // response is closed first because its body is never read.
                if (response.code() != 200) {
                    response.close();
                    HttpTools.INSTANCE.callHttpErrorInfo(response.code(), failure);
                    return;
                }
                BaseModel model = new BaseModel();
                model.setData(response.body().string());
                // A body that is not JSON, or that lacks code, throws here. The exception is
                // swallowed and the model still reaches onSucess with data set, so listeners must
                // check code themselves.
                try {
                    model.setCode(JSON.parseObject(model.getData()).getInteger("code"));
                    model.setMsg(model.getString("msg"));
                } catch (Exception ignored) {
                }
                MAIN.post(() -> l.onSucess(model));
            }
        });
        return call;
    }

    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final OnUploadListening l;

        ProgressBody(RequestBody body, OnUploadListening l) {
            this.body = body;
            this.l = l;
        }

        public MediaType contentType() {
            return body.contentType();
        }

        public long contentLength() throws IOException {
            return body.contentLength();
        }

        public void writeTo(BufferedSink sink) throws IOException {
            // contentLength is delegated, so it is -1 when the wrapped body cannot tell its size,
            // and then every write reports 100. With 400,000 bytes in total, 100,000 written gives
            // 25.
            long total = contentLength();
            // A new counting sink is made on each writeTo call, so the count restarts at zero if
            // OkHttp writes the body again.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long done;

                public void write(Buffer source, long count) throws IOException {
                    super.write(source, count);
                    done += count;
                    int percent = total > 0 ? (int) (done * 100 / total) : 100;
                    // Every write posts a progress update, even when the percent has not changed.
                    MAIN.post(() -> l.onProgress(percent));
                }
            });
            body.writeTo(counting);
            // Flushing pushes the last buffered bytes into the real sink; without it, the tail of
            // the body could stay behind and the final percentages would not be reported.
            counting.flush();
        }
    }
}
