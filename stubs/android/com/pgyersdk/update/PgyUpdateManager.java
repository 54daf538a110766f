// Stand-in for Pgyer's update check (com.pgyersdk), not served here: Pgyer's server can't be asked,
// so the check always answers "no update" and shows nothing.
package com.pgyersdk.update;

public class PgyUpdateManager {
    public static class Builder {
        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean canRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean delete) {
            return this;
        }

        public void register() {
        }
    }
}
