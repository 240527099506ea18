package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the pages the SDK offers.
 */
public final class PageLauncher {
    private PageLauncher() {
    }

    /** Android's settings page for this app. */
    public static void openSystemSetting() {
        Context app = SdkManager.application;
        app.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The feedback page. */
    public static void openFeedback(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }
}
