package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The market channel the app was packaged with: the manifest's CHANNEL meta-data.
 */
public final class ChannelUtils {
    /** The channel of a build packaged without one. */
    public static final String DEFAULT_CHANNEL = "default";

    private ChannelUtils() {
    }

    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = metaData == null ? null : metaData.get("CHANNEL");
            return channel == null ? DEFAULT_CHANNEL : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }
}
