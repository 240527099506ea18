package unnamed;

/**
 * Whether the shared pool is used: the ads.sharePool setting.
 */
public class SharePoolSwitch {
    public static boolean isEnabled() {
        return AppSettings.getInstance().sharePoolEnabled;
    }
}
