/*
 * Uploads one clock-in photo for the second contact of C104 through HttpHelp.clock, then opens
 * TaskRecordActivity and checks that the list has two rows and that the second holds one photo.
 * Tapping that photo starts PhotoViewActivity with one uploaded URL. Opening FeedbackActivity on
 * top must leave the photo count unchanged. For C103 the screen ends up showing the empty-record
 * text.
 */
package com.jalmetec.pinpinhuo.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import com.jalmetec.pinpinhuo.Base.BaseModel;
import com.jalmetec.pinpinhuo.R;
import com.jalmetec.pinpinhuo.activity.PersonalCenter.FeedbackActivity;
import com.jalmetec.pinpinhuo.activity.Task.TaskRecordActivity;
import com.jalmetec.pinpinhuo.entity.CargoDetail;
import com.jalmetec.pinpinhuo.entity.Contact;
import com.jalmetec.pinpinhuo.tools.Http.HttpHelp;
import com.jalmetec.pinpinhuo.tools.Http.UploadHelp;
import com.jalmetec.pinpinhuo.tools.Http.model.FailureInfoModel;
import com.jalmetec.pinpinhuo.view.PhotoViewActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

/** The clock-in records of a task, with the photo ClockUploadTask sent, and none for a new task. */
public class TaskRecordTest extends DeliveryTestBase {

    private TaskRecordActivity records(String cargoId) {
        return start(TaskRecordActivity.class, new Intent(app, TaskRecordActivity.class).putExtra("cargo", cargo(cargoId)));
    }

    @Test
    public void recordsShowEachClockedNodeWithItsPhotos() throws Exception {
        // A real JPEG file is written to the cache directory so the upload has a file to send.
        File photo = new File(app.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 ARGB bitmap compressed as JPEG at quality 90.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CargoDetail c = cargo("C104");
        Contact site = c.getContactList().get(1);
        AtomicReference<Object> answer = new AtomicReference<>();
        // Posts the single file for the site at its own latitude, longitude and address, then
        // blocks until a callback fires.
        HttpHelp.INSTANCE.clock(site, "C104", "", "1", Collections.singletonList(photo), site.getLat(), site.getLng(), site.getAddress(), new UploadHelp.OnUploadListening() {
            @Override public void onProgress(int percent) { }
            @Override public void onSucess(BaseModel model) { answer.set(model); }
            @Override public void onFailure(FailureInfoModel failure) { answer.set(failure); }
        });
        // The answer itself is not checked; the records fetched below show whether the upload
        // took.
        waitFor(() -> answer.get() != null);

        TaskRecordActivity a = records("C104");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The adapter is set only once the records arrive, so the count is read after waiting for
        // it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Id 0 only lays the list out so that row 1's holder exists for the lookup below.
        clickRow(list, 1, 0);
        // The nested photo list of the second row, bound during that layout.
        RecyclerView photos = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clockList);
        assertEquals(1, photos.getAdapter().getItemCount());
        start(FeedbackActivity.class, new Intent(app, FeedbackActivity.class)); // a screen with a list of photo files opens on top
        // The count is read before and after so any change caused by the other screen would show
        // here.
        assertEquals(1, photos.getAdapter().getItemCount());
        // Taps the image of the first photo to open the viewer.
        clickRow(photos, 0, R.id.img);
        assertEquals(PhotoViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The viewer's URL list is read from its companion, holding exactly the one uploaded
        // photo.
        assertEquals(1, PhotoViewActivity.Companion.getUrlList().size());
        // The URL is an upload path on the app server ending in a word-character name and .jpg.
        assertTrue(PhotoViewActivity.Companion.getUrlList().get(0).matches("http://www.app-server.example/upload/\\w+\\.jpg"));

        TaskRecordActivity none = records("C103");
        // texts collects visible text across the whole window, so the wait ends once the empty
        // notice appears anywhere.
        waitFor(() -> texts(none.getWindow().getDecorView()).contains("暂无签到信息"));
    }
}
