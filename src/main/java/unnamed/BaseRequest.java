package unnamed;

import android.content.Context;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.yao.guang.convert.Convert;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What every SDK request carries: method, url, request data, retry policy and listeners, copied
 * from its builder. Also builds the auth header and the request JSON.
 *
 * @param <R> the request type the builder builds
 * @param <T> the reply type handed to the success listener
 */
public abstract class BaseRequest<R, T> {
    public final Context context;
    public final int method;
    public final String url;
    public final JSONObject requestData;
    public final JSONArray requestArray;
    public final TimeoutRetryPolicy retryPolicy;
    public final Response.Listener<T> successListener;
    public final Response.ErrorListener errorListener;

    public BaseRequest(BaseBuilder<R, T> builder) {
        context = builder.context;
        method = builder.method;
        url = builder.url;
        requestData = builder.requestData;
        requestArray = builder.requestArray;
        retryPolicy = builder.retryPolicy;
        successListener = builder.successListener;
        errorListener = builder.errorListener;
    }

    /**
     * The header: a JSON of the app and device, as text or, when encoded, through Convert.encode.
     */
    public String buildHeader(boolean encoded) throws Exception {
        JSONObject head = new JSONObject()
                .put("pkgName", context.getPackageName())
                .put("versionName", context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName)
                .put("sysVersion", Build.VERSION.RELEASE)
                .put("model", Build.MODEL)
                .put("timestamp", System.currentTimeMillis());
        return encoded ? Convert.encode(head.toString()) : head.toString();
    }

    /**
     * The request data's fields with the header under "phead".
     */
    public JSONObject buildRequestJson() throws Exception {
        return new JSONObject(requestData.toString()).put("phead", new JSONObject(buildHeader(false)));
    }

    /**
     * Volley's retry policy with its initial timeout readable.
     */
    public static class TimeoutRetryPolicy extends DefaultRetryPolicy {
        public TimeoutRetryPolicy(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
            super(timeoutMs, maxNumRetries, backoffMultiplier);
        }

        public int getTimeoutMs() {
            return getCurrentTimeout();
        }
    }

    public abstract static class BaseBuilder<R, T> {
        public final Context context;
        public int method;
        public String url;
        public JSONObject requestData;
        public JSONArray requestArray;
        public TimeoutRetryPolicy retryPolicy;
        public Response.Listener<T> successListener;
        public Response.ErrorListener errorListener;

        public BaseBuilder(Context context, RequestQueue queue) {
            this.context = context;
        }

        public BaseBuilder<R, T> method(int method) {
            this.method = method;
            return this;
        }

        public BaseBuilder<R, T> url(String url) {
            this.url = url;
            return this;
        }

        public BaseBuilder<R, T> data(JSONObject data) {
            this.requestData = data;
            return this;
        }

        public BaseBuilder<R, T> success(Response.Listener<T> listener) {
            this.successListener = listener;
            return this;
        }

        public BaseBuilder<R, T> error(Response.ErrorListener listener) {
            this.errorListener = listener;
            return this;
        }

        public abstract R build();
    }
}
