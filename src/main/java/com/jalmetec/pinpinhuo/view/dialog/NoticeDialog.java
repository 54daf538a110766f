/*
 * A notice popup that closes itself after a six-second countdown. show starts the shared timer and
 * clears the dismissed flag. Each tick writes the remaining whole seconds into the countdown view,
 * and the finish callback dismisses the dialog. dismiss cancels the timer and fires the optional
 * listener once per show.
 */
package com.jalmetec.pinpinhuo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalmetec.pinpinhuo.R;

public class NoticeDialog extends Dialog {

    TextView countdown;
    TextView address;
    TextView time;
    TextView title;

    /**
     * 6000 ms in total with 1000 ms ticks, and one timer instance is restarted on every show.
     * Seconds are integer-divided, so 5999 ms left shows (5).
     */
    CountDownTimer countDownTimer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            countdown.post(new Runnable() {
                @Override
                public void run() {
                    countdown.setText("(" + (millisUntilFinished / 1000) + ")");
                }
            });
        }

        @Override
        public void onFinish() {
            countdown.post(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.this.dismiss();
                }
            });
        }
    };

    public static NoticeDialog getInstance(Context context){
        return new NoticeDialog(context);
    }

    public NoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        countdown = (TextView) findViewById(R.id.countdown);
        address = (TextView) findViewById(R.id.text_address);
        time = (TextView) findViewById(R.id.text_time);
        title = ((TextView) findViewById(R.id.title_text));
    }

    /**
     * show is called first because the views are looked up in onCreate, which the first show
     * triggers; before that they are null and the texts would be skipped. A null argument leaves
     * that view's current text unchanged.
     */
    public NoticeDialog showDialog(String titleText, String addressText, String timeText) {
        show();
        if(title != null && titleText != null){
            title.setText(titleText);
        }
        if(address != null && addressText != null){
            address.setText(addressText);
        }
        if(time != null && timeText != null){
            time.setText(timeText);
        }
        return this;
    }

    @Override
    public void show() {
        // Resetting the flag lets dismiss notify the listener again for this showing.
        super.show();
        dismissed = false;
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is set after the first pass, so the listener fires at most once per show. A later
        // dismiss, including the one from onFinish, returns early.
        if(dismissed) return;
        countDownTimer.cancel();
        dismissed = true;
        if (dismissListening != null){
            dismissListening.onDismiss();
        }
    }

    private OnDismissListening dismissListening;

    private boolean dismissed;

    public interface OnDismissListening{
        void onDismiss();
    }
    public void setOnDismissListening(OnDismissListening onDismissListening){
        dismissListening = onDismissListening;
    }
}
