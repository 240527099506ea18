package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The shared OkHttp client of the SDK's requests and the delivery of their errors.
 */
public final class HttpHelper {
    private static final String[] METHOD_NAMES =
            {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(HttpHelper::intercept)
            .build();

    private HttpHelper() {
    }

    /** The HTTP method of a Volley method code (Request.Method.GET is 0 ... PATCH is 7). */
    public static String getMethodName(int method) {
        return METHOD_NAMES[method];
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    /**
     * A TimeoutTag sets the connect, read and write timeouts of the first attempt. A RetryTag
     * repeats a failed attempt up to maxRetries times, each timeout grown by the backoff multiplier.
     */
    private static okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        TimeoutTag timeout = request.tag(TimeoutTag.class);
        RetryTag retry = request.tag(RetryTag.class);
        int timeoutMs = timeout != null ? timeout.timeoutMs : chain.readTimeoutMillis();
        for (int attempt = 0; ; attempt++) {
            try {
                return chain.withConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                        .withReadTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                        .withWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                        .proceed(request);
            } catch (IOException e) {
                if (retry == null || attempt >= retry.maxRetries) {
                    throw e;
                }
                timeoutMs += (int) (timeoutMs * retry.backoffMultiplier);
            }
        }
    }

    /** Hands the server's error code and message to the listener. */
    public static void deliverError(Response.ErrorListener listener, int code, String msg) {
        if (listener != null) {
            listener.onErrorResponse(new CodedException(code, msg));
        }
    }

    /** Hands a thrown failure to the listener. */
    public static void deliverException(Response.ErrorListener listener, Throwable e) {
        if (listener != null) {
            listener.onErrorResponse(new VolleyError(e));
        }
    }

    /** The timeout of a request, in ms. */
    public static class TimeoutTag {
        public final int timeoutMs;

        public TimeoutTag(int timeoutMs) {
            this.timeoutMs = timeoutMs;
        }
    }

    /** How often a failed request is tried again, and how its timeout grows each time. */
    public static class RetryTag {
        public final int maxRetries;
        public final float backoffMultiplier;

        public RetryTag(int maxRetries, float backoffMultiplier) {
            this.maxRetries = maxRetries;
            this.backoffMultiplier = backoffMultiplier;
        }
    }
}
