/*
 * A RecyclerView adapter that shows photos from one of three lists, of files, bitmaps or URL
 * strings, chosen by the class passed to the constructor, optionally followed by a trailing add
 * tile that opens the camera. For file items, binding a row starts an upload through UploadHelp.
 * Only one upload runs at a time: a row bound while another is RUNING is marked WAITING, and each
 * success or failure calls startNextTask to start the first waiting item. Each ImageUploadCall
 * keeps its own state and message, and writes to a status label only while that label's tag still
 * points at it. The upload listener hears false when an upload starts and true once every file
 * item has a non-empty url; contactID is appended to the upload URL, so set it before rows are
 * bound.
 */
package com.jalmetec.pinpinhuo.activity.Task.ClockIn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.tools.Http.HttpTools;
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp;
import com.jalmetec.pinpinhuo.util.ImageUtil;
import com.jalmetec.pinpinhuo.view.PhotoViewActivity;
import com.jalmetec.pinpinhuo.view.cameraUtil.CameraActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {
    /**
     * The type passed to this adapter's constructor.
     */
    private Class DATA_TYPE;
    /**
     * When true, one extra last position holds the add tile, and image rows show their remove
     * button.
     */
    private boolean isShowAddItem;
    /**
     * Handed to CameraActivity when the add tile is tapped; setImageStr replaces it.
     */
    private List<String>strList=new ArrayList<>();
    /**
     * One entry per file item, in display order. It stays empty unless DATA_TYPE is File.
     */
    private List<ImageUploadCall> imgcallList=new ArrayList<>();
    private Activity mActivity;
    /**
     * Request code for CameraActivity.startMe; the result goes to mActivity.
     */
    public static int REQ_CODE_PICTURES = 101;
    private OnImageUploadListener mOnImageUploadListener;
    /**
     * Null unless DATA_TYPE is Bitmap. The constructor keeps the caller's list itself, so adds and
     * removes here change that list.
     */
    private List<Bitmap> bitmapList;
    private List<String>urlList;

    public void setImageStr(List<String>list){
        strList=list;
    }

    public void setOnImageUploadLIstener(OnImageUploadListener listener){
        mOnImageUploadListener=listener;
    }

    /**
     * datalist must be a List whose elements match cls; null becomes an empty list. Each file is
     * wrapped in a new ImageUploadCall with no call, so its first bind starts an upload.
     */
    public PhotoListAdapter(Activity activity, Object datalist,Class cls,boolean isShowAddItem) {
        this.isShowAddItem = isShowAddItem;
        this.mActivity=activity;
        DATA_TYPE=cls;
        if (datalist==null) datalist=new ArrayList<>();

        if (cls==File.class){
            for (File file : (List<File>) datalist) {
                ImageUploadCall call = new ImageUploadCall();
                call.file = file;
                imgcallList.add(call);
            }
        }
        if (cls==Bitmap.class){
            bitmapList=(List<Bitmap>)datalist;
        }if (cls==String.class){
            urlList=(List<String>)datalist;
        }
    }

    /**
     * o must be an instance of DATA_TYPE, or the cast throws.
     */
    public void addImage(Object o){
        if (DATA_TYPE==File.class) imgcallList.add(new ImageUploadCall((File) o));
        if (DATA_TYPE==Bitmap.class) bitmapList.add((Bitmap) o);
        if (DATA_TYPE==String.class) urlList.add((String)o);
        // With the add tile shown, the new image sits one position before the tile, at
        // getItemCount() - 2, and the tile is rebound so its click sees its new position.
        if (isShowAddItem) {
            notifyItemInserted(getItemCount() - 2);
            notifyItemChanged(getItemCount() - 1);
        } else notifyItemInserted(getItemCount() - 1);

    }

    /**
     * Appended to the upload URL for every file item.
     */
    private String contactID;

    public void setContactID(String id) {
        contactID = id;
    }

    public List<Bitmap>getBitmapData(){
        return bitmapList;
    }

    public List<String>getUrlData(){
        return urlList;
    }

    /**
     * One entry per file item, in order; an item whose upload has not succeeded contributes null.
     */
    public List<String> getHttpImgList() {
        List<String> list = new ArrayList<>();
        for (ImageUploadCall call : imgcallList) {
            list.add(call.url);
        }
        return list;
    }

    /**
     * Returns true for an empty file list, and so also in Bitmap and String modes.
     */
    public boolean isUploadOK() {
        for (ImageUploadCall call : imgcallList) {
            if (call.url == null || "".equals(call.url)) return false;
        }
        return true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // With the tile shown, only the last position reaches this branch.
        if (position >= getItemCount() - 1&&isShowAddItem) {
            holder.img.setImageResource(R.drawable.ic_addimg);
            holder.btnRemover.setVisibility(View.GONE);
            holder.imgState.setVisibility(View.GONE);
            // Clearing the tag stops any ImageUploadCall that last used this recycled label from
            // writing into it, since setState checks the tag.
            holder.imgState.setTag(null);
        } else {
            if (DATA_TYPE==File.class){
                ImageUploadCall call = imgcallList.get(position);
                // The label must be attached first, because uploadImg calls setState, which reads
                // tv.
                call.setTv(holder.imgState);
                // A null call means no upload was ever started. Failed items keep their call and
                // are retried only by tapping the label.
                if (call.call == null && isUpload) {
                    uploadImg(call);
                }
                ImageUtil.loadImage(holder.img, call.file);
            }
            if (DATA_TYPE==Bitmap.class) ImageUtil.loadImage(holder.img,bitmapList.get(position));
            if (DATA_TYPE==String.class)ImageUtil.loadImage(holder.img,urlList.get(position));

            if (isShowAddItem) holder.btnRemover.setVisibility(View.VISIBLE);
            else holder.btnRemover.setVisibility(View.GONE);
        }

        // The listener keeps the position from this bind. notifyItemRangeChanged rebinds the rows
        // that follow, so their listeners pick up the shifted positions.
        holder.btnRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only file items carry an upload call
                if (DATA_TYPE==File.class) {
                    // A cancelled call's callbacks check isCanceled and return without touching
                    // state.
                    Call call = imgcallList.get(position).call;
                    if (call != null) call.cancel();
                }
                if (DATA_TYPE==File.class) imgcallList.remove(position);
                if (DATA_TYPE==Bitmap.class) bitmapList.remove(position);
                if (DATA_TYPE==String.class) urlList.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount());
            }
        });

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add tile opens the camera. Any other row opens the viewer at its position
                // over the whole current list.
                if (position == getItemCount() - 1&&isShowAddItem) {
                    openCamer();
                } else {
                    if (DATA_TYPE==File.class){
                        List<File>files=new ArrayList<>();
                        for (ImageUploadCall imgcall : imgcallList) {
                            files.add(imgcall.file);
                        }
                        PhotoViewActivity.Companion.showFileImg(v.getContext(), position, files);
                    }
                    if (DATA_TYPE==Bitmap.class) PhotoViewActivity.Companion.showBitmapImg(v.getContext(),position,bitmapList);
                    if (DATA_TYPE==String.class) PhotoViewActivity.Companion.showURLImg(v.getContext(),position,urlList);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (isShowAddItem) size=1;

        // List size plus one for the tile. For example, three files with the tile shown give 4.
        if (DATA_TYPE==File.class) return imgcallList != null ? imgcallList.size() + size : size;
        if (DATA_TYPE==Bitmap.class) return bitmapList != null ? bitmapList.size() + size : size;
        if (DATA_TYPE==String.class) return urlList != null ? urlList.size() + size : size;
        return 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView btnRemover;
        TextView imgState;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            btnRemover = itemView.findViewById(R.id.btnRemove);
            imgState = itemView.findViewById(R.id.img_state);
        }
    }

    /**
     * While false, binding, tapping a failed label and startNextTask start no uploads.
     */
    boolean isUpload = true;

    /**
     * Only one upload runs at a time. If any item is RUNING, this one is marked WAITING and
     * returns, and startNextTask picks it up later.
     */
    private void uploadImg(final ImageUploadCall imgcall) {
        if (mOnImageUploadListener!=null) mOnImageUploadListener.onLoadIsOver(false);
        String baseUrl = HttpTools.INSTANCE.getServicePath() + "?method=uploadPicture&cargoContactsId=";
        String url = (baseUrl + contactID);

        for (ImageUploadCall call : imgcallList) {
            if (call.state == ImageUploadCall.RUNING) {
                imgcall.setState(ImageUploadCall.WAITING);
                return;
            }
        }
        imgcall.setState(ImageUploadCall.RUNING);

        imgcall.call = UploadHelp.upload(url, imgcall.file, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own thread, so the state change is posted to the
                // label's thread, where views may be touched.
                imgcall.tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return;
                        imgcall.setState(ImageUploadCall.ERROR);
                        startNextTask();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read here, on OkHttp's thread; the main thread must not do network reads.
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // A failed body read follows the same ERROR path as a network failure.
                    onFailure(call, e);
                    return;
                }
                imgcall.tv.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return;
                        try {
                            JSONObject json = JSON.parseObject(body);
                            String url = json.getString("url");

                            // The server may send the literal text null; that and an empty or
                            // missing url all count as failure.
                            if (url == null || "".equals(url) || "null".equals(url) ||"NULL".equals(url)) {
                                imgcall.setState(ImageUploadCall.ERROR);
                                startNextTask();
                                return;
                            }
                            imgcall.url = url;
                            imgcall.setState(ImageUploadCall.FINISHED);
                            // The next waiting upload starts before the all-done check, so the
                            // listener reports true only when no file item lacks a url.
                            startNextTask();
                            if (isUploadOK()){
                                if (mOnImageUploadListener!=null) mOnImageUploadListener.onLoadIsOver(true);
                            }
                        } catch (Exception e) {
                            imgcall.setState(ImageUploadCall.ERROR);
                            startNextTask();
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts the first WAITING item in list order. uploadImg marks it RUNING, so later waiting
     * items stay queued.
     */
    private void startNextTask() {
        for (ImageUploadCall call : imgcallList) {
            if (call.state == ImageUploadCall.WAITING&&isUpload) {
                uploadImg(call);
                return;
            }
        }
    }


    /**
     * Opens the camera with the clock-in layer, passing strList and REQ_CODE_PICTURES.
     */
    private void openCamer() {
        CameraActivity.startMe(mActivity, REQ_CODE_PICTURES,strList, CameraActivity.MongolianLayerType.CLOCK_IN);
    }


    //图片上传状态
    class ImageUploadCall {
        /**
         * ERROR is 0, the default of state, so a new item reads as failed until uploadImg sets it
         * to RUNING or WAITING.
         */
        public static final int ERROR = 0;
        public static final int RUNING = 1;
        public static final int FINISHED = 2;
        public static final int WAITING = 3;
        /**
         * call is kept for cancelling, tv is the label this item last bound to, and msg is
         * reapplied when the item rebinds.
         */
        int state;
        String url;
        File file;
        Call call;
        TextView tv;
        String msg;

        public ImageUploadCall(File file) {
            this.file = file;
        }

        public ImageUploadCall() {
        }

        /**
         * Reapplies the stored text and state so a recycled holder shows this item's status; the
         * label retries the upload only when tapped in the ERROR state. The label's tag names the
         * item it shows now.
         */
        public void setTv(TextView v) {
            tv = v;
            v.setTag(this);
            if (v != null) tv.setText(msg);
            setState(state);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state == ERROR&&isUpload) uploadImg(ImageUploadCall.this);
                }
            });
        }

        /**
         * The label must be assigned through setTv before this runs. It is changed only while it
         * still shows this item, so a recycled holder keeps its new item's status.
         */
        public void setState(int state) {
            this.state = state;
            boolean shown = tv.getTag() == this;
            switch (state) {
                case ERROR:
                    msg = "上传失败\n点击重试";
                    if (shown) tv.setVisibility(View.VISIBLE);
                    break;
                case RUNING:
                    msg = "正在上传";
                    if (shown) tv.setVisibility(View.VISIBLE);
                    break;
                case FINISHED:
                    msg = "上传成功";
                    if (shown) tv.setVisibility(View.GONE);
                    break;
                case WAITING:
                    msg = "等待上传";
                    if (shown) tv.setVisibility(View.VISIBLE);
                    break;
            }
            if (shown) tv.setText(msg);
        }
    }

    /**
     * Told false each time an upload starts, and true after a success leaves every file item with
     * a url.
     */
    interface OnImageUploadListener {
        void onLoadIsOver(boolean isOver);
    }
}
