// Stand-in for zxing-android-embedded's IntentIntegrator: the served versions with QR_CODE_TYPES need the
// old support library. Starts the scanner app's SCAN intent and parses the result it returns.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Collection;
import java.util.Collections;

public class IntentIntegrator {
    public static final int REQUEST_CODE = 0x0000c0de;
    public static final Collection<String> QR_CODE_TYPES = Collections.singleton("QR_CODE");
    private final Activity activity;
    private final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public IntentIntegrator setDesiredBarcodeFormats(Collection<String> formats) {
        intent.putExtra("SCAN_FORMATS", TextUtils.join(",", formats));
        return this;
    }

    public IntentIntegrator setPrompt(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
        return this;
    }

    public IntentIntegrator setOrientationLocked(boolean locked) {
        intent.putExtra("SCAN_ORIENTATION_LOCKED", locked);
        return this;
    }

    /**
     * Unlike the library, whose scan opens its own built-in capture screen, this stub sends a SCAN
     * intent that an installed scanner app must answer, and toasts when none exists.
     */
    public void initiateScan() {
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未找到扫码应用", Toast.LENGTH_SHORT).show();
        }
    }

    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) return null;
        if (resultCode != Activity.RESULT_OK || intent == null) return new IntentResult(null, null);
        return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
    }
}
