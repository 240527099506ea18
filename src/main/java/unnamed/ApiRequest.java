/*
 * Sends one JSON API call through a shared OkHttp client and reports the outcome through
 * Volley-style success and error listeners. A Builder collects the URL, the body options and the
 * listener, and the constructor copies its flags. execute() moves work off the main thread and
 * runs doRequest(), which builds the header, wraps the listeners with debug logging, shapes the
 * body from the flags, adds headers and retry or timeout tags, then enqueues the call. Response
 * bodies go to parseResponse(), which subclasses are expected to override.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.convert.Convert;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T> extends BaseRequest<ApiRequest<T>, T> {
    private static final String TAG = "ygsdk_NET_REQUEST";

    public final boolean plainBody;
    public final boolean skipAuth;
    public final boolean rawBody;

    public final boolean gzipBody;

    public final Response.Listener<T> listener;

    /**
     * Copies each flag and the listener out of the builder once, so changes to the builder after
     * construction do not reach this request.
     */
    public ApiRequest(@NonNull Builder<T, ?> builder) {
        super(builder);
        this.plainBody = Builder.getPlainBody(builder);
        this.skipAuth = Builder.getSkipAuth(builder);
        this.rawBody = Builder.getRawBody(builder);
        this.gzipBody = Builder.getGzipBody(builder);
        this.listener = Builder.getListener(builder);
    }

    public void parseResponse(@NonNull ResponseBody body, JSONObject requestJson,
                                 Response.Listener<T> successListener, Response.ErrorListener errorListener)
            throws IOException, JSONException {
    }

    /**
     * InstBuilder is the concrete builder type, so each setter can return it and chained calls
     * keep the subclass's own methods.
     */
    public abstract static class Builder<T, InstBuilder extends Builder<T, InstBuilder>>
            extends BaseRequest.BaseBuilder<ApiRequest<T>, T> {
        public boolean plainBody = false;
        public boolean skipAuth = false;
        public boolean rawBody = false;

        public boolean gzipBody = false;

        public Response.Listener<T> listener;

        public Builder(Context context, RequestQueue queue) {
            super(context, queue);
        }

        /**
         * Fills in an empty JSONObject when no data was set, so the rest of the request can assume
         * a body object exists. A missing URL is the only case that fails.
         */
        public void validate() {
            if (requestData == null) {
                requestData = new JSONObject();
            }

            if (url == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }
        }

        public static boolean getPlainBody(Builder builder) {
            return builder.plainBody;
        }

        public static boolean getSkipAuth(Builder builder) {
            return builder.skipAuth;
        }

        public static boolean getGzipBody(Builder builder) {
            return builder.gzipBody;
        }

        public static boolean getRawBody(Builder builder) {
            return builder.rawBody;
        }

        public static Response.Listener getListener(Builder builder) {
            return builder.listener;
        }

        /**
         * Like the other flag setters, this can only switch its option on; the public field must
         * be assigned directly to switch it off.
         */
        public InstBuilder setGzipBody() {
            this.gzipBody = true;
            return (InstBuilder) this;
        }

        public InstBuilder setSkipAuth() {
            this.skipAuth = true;
            return (InstBuilder) this;
        }

        public InstBuilder setPlainBody() {
            this.plainBody = true;
            return (InstBuilder) this;
        }

        public InstBuilder setListener(Response.Listener<T> listener) {
            this.listener = listener;
            return (InstBuilder) this;
        }

        public InstBuilder setRawBody() {
            this.rawBody = true;
            return (InstBuilder) this;
        }
    }

    /**
     * Logs the elapsed milliseconds since the request was built, the method, URL, data and result,
     * then passes the result on to successListener. The header is never printed, only "***" when
     * one exists.
     */
    private void logSuccess(final long timeBegin, final String methodName, final String headerStr,
            final T response) {
        if (Logger.isDebug()) {
            Logger.log(TAG, "============================");
            Logger.log(TAG, "拿到结果，耗时 " + (SystemClock.elapsedRealtime() - timeBegin));
            Logger.log(TAG, "Method:" + method + " --> " + methodName);
            Logger.log(TAG, "RequestUrl:" + url);
            Logger.log(TAG, "RequestData:" + (requestData != null ? requestData.toString() : ""));
            Logger.log(TAG, "hearerStr:" + (headerStr != null ? "***" : ""));
            Logger.log(TAG, "Response:" + (response != null ? response.toString() : ""));
            Logger.log(TAG, "============================");
        }

        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    /**
     * Mirrors logSuccess for failures: it logs only the error message, then hands the error to
     * errorListener.
     */
    private void logError(final long timeBegin, final String methodName, final String headerStr,
            final VolleyError error) {
        if (Logger.isDebug()) {
            Logger.log(TAG, "============================");
            Logger.log(TAG, "拿到结果，耗时 " + (SystemClock.elapsedRealtime() - timeBegin));
            Logger.log(TAG, "Method:" + method + " --> " + methodName);
            Logger.log(TAG, "RequestUrl:" + url);
            Logger.log(TAG, "RequestData:" + (requestData != null ? requestData.toString() : ""));
            Logger.log(TAG, "hearerStr:" + (headerStr != null ? "***" : ""));
            Logger.log(TAG, "Response:" + (error != null ? error.getMessage() : ""));
            Logger.log(TAG, "============================");
        }

        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * The clock starts here, after the header is built, so the logged time covers body building
     * and the network call. The returned pair wraps the request's own listeners; the request log
     * prefers requestArray over requestData when both are set.
     */
    public Pair<Response.Listener<T>, Response.ErrorListener> createListeners(final String headerStr, final String methodName) {
        final long timeBegin = SystemClock.elapsedRealtime();

        Response.Listener<T> newSuccessListener = response -> logSuccess(timeBegin, methodName, headerStr, response);

        Response.ErrorListener newErrorListener = error -> logError(timeBegin, methodName, headerStr, error);

        if (Logger.isDebug()) {
            Logger.log(TAG, "============================");
            Logger.log(TAG, "发起请求okhttp");
            Logger.log(TAG, "Method:" + method + " --> " + methodName);
            Logger.log(TAG, "RequestUrl:" + url);
            if (requestArray != null) {
                Logger.log(TAG, "RequestArray:" + requestArray.toString());
            } else {
                Logger.log(TAG, "RequestData:" + (requestData != null ? requestData.toString() : ""));
            }
            Logger.log(TAG, "hearerStr:" + (headerStr != null ? "***" : ""));
            Logger.log(TAG, "============================");
        }

        return new Pair<>(newSuccessListener, newErrorListener);
    }

    /**
     * Looper.myLooper() is null on a thread without a looper, so only a call from the main thread
     * goes to BackgroundExecutor. Any other thread runs doRequest() inline, before execute()
     * returns.
     */
    public void execute() {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.submit(this::doRequest);
        } else {
            doRequest();
        }
    }

    @WorkerThread
    public void doRequest() {
        try {
            final String headerStr = buildHeader(false);
            final String methodName = HttpHelper.getMethodName(method);
            final Pair<Response.Listener<T>, Response.ErrorListener> listenerPair = createListeners(headerStr, methodName);

            final Response.Listener<T> successListener = listenerPair.first;
            final Response.ErrorListener errorListener = listenerPair.second;

            // With rawBody, requestData is sent as it stands; otherwise buildRequestJson() builds
            // the object that is encoded below.
            final JSONObject requestJson = (rawBody ? requestData : buildRequestJson());

            Request.Builder requestBuilder = new Request.Builder().url(url);

            // Only POST, PUT and PATCH get a JSON body. Others get a null body, which OkHttp
            // rejects for methods that require one; that exception reaches the outer catch.
            if (method == Method.POST || method == Method.PUT || method == Method.PATCH) {
                MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
                // A raw body is always sent as plain JSON text. It skips both Convert.encode and
                // gzip, even when gzipBody is set.
                if (rawBody){
                    requestBuilder.method(methodName, RequestBody.create(mediaType, requestJson.toString()));
                } else {
                    final String requestStr;
                    if (plainBody){
                        requestStr = requestJson.toString();
                    } else {
                        requestStr = Convert.encode(requestJson.toString());
                    }

                    // gzip compresses the UTF-8 bytes of the text, whether that text is plain or
                    // the output of Convert.encode.
                    requestBuilder.method(methodName, gzipBody
                            ? RequestBody.create(mediaType, GzipUtil.compress(
                            requestStr.getBytes(StandardCharsets.UTF_8)))
                            : RequestBody.create(mediaType, requestStr));
                }
            } else {
                requestBuilder.method(methodName, null);
            }

            // Both values are fixed strings sent with every request, whatever retryPolicy says.
            Headers.Builder headers = new Headers.Builder()
                    .add("timeout", "3000")
                    .add("retry", "4");

            // addUnsafeNonAscii lets the header string hold non-ASCII characters, which
            // Headers.Builder.add would reject.
            if (!skipAuth) {
                headers.addUnsafeNonAscii("Authorization", headerStr);
            }

            // The header depends only on the flag, so it is also sent on raw bodies, which are not
            // compressed.
            if (gzipBody) {
                headers.add("Content-Encoding", "xmzip");
            }

            if (retryPolicy != null) {
                if (retryPolicy.getTimeoutMs() > 0) {
                    requestBuilder.tag(
                            HttpHelper.TimeoutTag.class, new HttpHelper.TimeoutTag(retryPolicy.getTimeoutMs()));
                }

                // The retry count is read by reflection and stays 1 if that read throws. If the
                // read returns null, or a count of 0 or less, no RetryTag is attached.
                Integer maxNumRetries = 1;
                try {
                    maxNumRetries = ReflectUtils.reflect(retryPolicy)
                            .field("mMaxNumRetries")
                            .get();
                } catch (Throwable ignore) {
                }

                if (maxNumRetries != null && maxNumRetries > 0) {
                    requestBuilder.tag(HttpHelper.RetryTag.class,
                            new HttpHelper.RetryTag(maxNumRetries,
                                    retryPolicy.getBackoffMultiplier()));
                }
            }

            // Headers are set in one step, after all of them have been collected, because
            // headers() replaces any headers already on the builder.
            requestBuilder.headers(headers.build());

            HttpHelper.getClient()
                    .newCall(requestBuilder.build())
                    .enqueue(new Callback() {
                        @Override
                        public void onResponse(@NonNull Call call,
                                @NonNull okhttp3.Response response) {
                            // A missing body is reported with code -1 through the logging error
                            // listener, and parseResponse is not called.
                            if (response.body() == null) {
                                HttpHelper.deliverError(errorListener, -1, "response.body()为空");
                                return;
                            }

                            try {
                                parseResponse(response.body(), requestJson, successListener,
                                        errorListener);
                            } catch (Throwable e) {
                                // An exception thrown while parsing goes to the request's own
                                // error listener, not to the logging wrapper, so it is not logged
                                // here.
                                HttpHelper.deliverException(getErrorListener(ApiRequest.this), e);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            HttpHelper.deliverException(errorListener, e);
                        }
                    });
        } catch (Throwable e) {
            // Anything thrown while the call is being built, such as a null body for a method that
            // needs one, also goes straight to the unwrapped error listener.
            HttpHelper.deliverException(this.errorListener, e);
        }
    }

    public static Response.ErrorListener getErrorListener(ApiRequest request) {
        return request.errorListener;
    }
}
