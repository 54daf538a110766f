// Stand-in for BToast (com.bravin.btoast), which no registry serves here: hands the text on to android.widget.Toast.
package com.bravin.btoast;

import android.content.Context;
import android.widget.Toast;

public class BToast {
    private final Context context;
    private CharSequence text;

    private BToast(Context context) {
        this.context = context != null ? context : Config.getInstance().app;
    }

    /**
     * success, warning, error and info all give one plain system toast here; BToast styles each
     * kind differently.
     */
    public static BToast success(Context context) {
        return new BToast(context);
    }

    public static BToast warning(Context context) {
        return new BToast(context);
    }

    public static BToast error(Context context) {
        return new BToast(context);
    }

    public static BToast info(Context context) {
        return new BToast(context);
    }

    public BToast text(CharSequence text) {
        this.text = text;
        return this;
    }

    public void show() {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static class Config {
        private static final Config INSTANCE = new Config();
        private Context app;

        public static Config getInstance() {
            return INSTANCE;
        }

        public void apply(Context context) {
            app = context.getApplicationContext();
        }
    }
}
