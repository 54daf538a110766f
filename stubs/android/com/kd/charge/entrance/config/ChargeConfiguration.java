// Stand-in for the KuaiDian charging SDK's settings (com.kd.charge), not served here.
package com.kd.charge.entrance.config;

import android.content.Context;

public class ChargeConfiguration {
    public final Context context;

    private ChargeConfiguration(Context context) {
        this.context = context;
    }

    public static class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder isDebug(boolean debug) {
            return this;
        }

        public ChargeConfiguration build() {
            return new ChargeConfiguration(context);
        }
    }
}
