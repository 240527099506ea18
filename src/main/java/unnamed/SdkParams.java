/*
 * Holds the app's SDK settings in one object that a Builder fills field by field through setters
 * and then hands out from build. Only the debug flag and the channel have getters here; the other
 * fields are stored but not read in this class.
 */
package unnamed;

/**
 * What the app tells the SDK at init, built with {@link #newBuilder()}.
 */
public class SdkParams {
    private boolean sdkDebug;
    private int mode;
    private String prdId;
    private String appVersion;
    private int appVersionCode;
    private String appName;
    private String controlId;
    private boolean testMode;
    private boolean shakeEnabled;
    private boolean screenshotAllowed;
    private boolean rootAllowed;
    private String channel;

    /**
     * Each call gives a fresh builder with its own params object, every field at its Java default
     * of false, 0 or null until a setter runs.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isSdkDebug() {
        return sdkDebug;
    }

    /** The market channel; null when the app runs on the default one. */
    public String getChannel() {
        return channel;
    }

    public static class Builder {
        /**
         * The builder writes straight into this one instance, so each call to build returns that
         * same object, and a setter called after build still changes it.
         */
        private final SdkParams params = new SdkParams();

        public void setSdkDebug(boolean sdkDebug) {
            // init hands this flag to Logger.setDebug, so it decides whether debug lines are
            // written.
            params.sdkDebug = sdkDebug;
        }

        public void setMode(int mode) {
            params.mode = mode;
        }

        public void setPrdId(String prdId) {
            params.prdId = prdId;
        }

        public void setAppVersion(String appVersion) {
            params.appVersion = appVersion;
        }

        public void setAppVersionCode(int appVersionCode) {
            params.appVersionCode = appVersionCode;
        }

        public void setAppName(String appName) {
            params.appName = appName;
        }

        public void setControlId(String controlId) {
            params.controlId = controlId;
        }

        public void setTestMode(boolean testMode) {
            params.testMode = testMode;
        }

        public void setShakeEnabled(boolean shakeEnabled) {
            params.shakeEnabled = shakeEnabled;
        }

        public void setScreenshotAllowed(boolean screenshotAllowed) {
            params.screenshotAllowed = screenshotAllowed;
        }

        public void setRootAllowed(boolean rootAllowed) {
            params.rootAllowed = rootAllowed;
        }

        public void setChannel(String channel) {
            params.channel = channel;
        }

        public SdkParams build() {
            return params;
        }
    }
}
