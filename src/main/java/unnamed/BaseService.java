package unnamed;

import android.content.Context;

/**
 * A service of the SDK's server: its name and the urls of its calls.
 */
public abstract class BaseService {
    protected final Context context;

    public BaseService(Context context) {
        this.context = context;
    }

    public abstract String getServiceName();

    public abstract String buildUrl(String path);
}
