/*
 * Sends a protobuf message over OkHttp and parses the reply into the caller's response type.
 * execute moves sending off the main thread. sendRequest builds the Authorization header, the body
 * and the timeout and retry tags, then enqueues the call. Unless asRawResponse was set, the reply
 * is a NetProtobuf.Response envelope in which code 0 means success and the data bytes hold the
 * message. Parsed messages reach the success listener through ThreadPool, and debug builds log the
 * request, the response and the elapsed time.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ReflectUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;
import com.yao.guang.base.net.proto.bean.NetProtobuf;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * protobuf request api，默认会在header中添加Authorization，会将接口请求和返回打印到debug log
 *
 * @param <T> 返回的protobuf消息类型
 */
public class ProtobufRequest<T extends Message> extends BaseRequest<ProtobufRequest<T>, T> {

    public final Message requestMessage;

    /**
     * Only its type matters: newBuilderForType yields an empty builder that the reply bytes are
     * merged into, so any instance of T serves.
     */
    public final T responseTemplate;

    /**
     * When true, the whole response body is parsed as T, with no NetProtobuf envelope and no code
     * check.
     */
    public final boolean rawResponse;

    /**
     * When true, the Authorization header is left off. It is copied from the Builder's public
     * skipAuth field, which has no fluent setter.
     */
    public final boolean skipAuth;

    public ProtobufRequest(Builder<T> builder) {
        super(builder);
        this.requestMessage = Builder.getRequestMessage(builder);
        this.responseTemplate = (T) Builder.getResponseTemplate(builder);
        this.rawResponse = Builder.isRawResponse(builder);
        this.skipAuth = Builder.isSkipAuth(builder);
    }


    /**
     * Passes a null RequestQueue, since this class sends through OkHttp in sendRequest.
     */
    public static <T extends Message> Builder<T> newBuilder(Context context, T responseTemplate) {
        return Builder.withResponseTemplate(new Builder<>(context, null), responseTemplate);
    }

    /**
     * Wraps logging handlers around the caller's listeners. It captures the start time now, so
     * both handlers report time elapsed since the request was built. The data argument is not
     * read.
     */
    public Pair<Response.Listener<T>, Response.ErrorListener> buildListeners(String headerStr, JSONObject data) {

        // 记录请求开始时间
        long startTime = SystemClock.elapsedRealtime();
        Response.Listener<T> success = (response) -> logSuccess(startTime, headerStr, response);
        Response.ErrorListener error = (volleyError) -> logFailure(startTime, headerStr, volleyError);

        if (Logger.isDebug()) {
            // 打印请求信息
            Logger.log("ygsdk_NET_REQUEST", "============================");
            Logger.log("ygsdk_NET_REQUEST", "发起请求okhttp");
            Logger.log("ygsdk_NET_REQUEST", "Method:" + this.method);
            Logger.log("ygsdk_NET_REQUEST", "RequestUrl:" + this.url);
            // requestArray comes from BaseRequest. When it is set, it is logged in place of the
            // protobuf message.
            if (this.requestArray != null) {
                Logger.log("ygsdk_NET_REQUEST", "RequestArray:" + this.requestArray.toString());
            } else {
                Logger.log("ygsdk_NET_REQUEST", "RequestData:" + (this.requestMessage != null ? JsonFormat.printToString(this.requestMessage) : ""));
            }
            Logger.log("ygsdk_NET_REQUEST", "hearerStr:" + headerStr);
            Logger.log("ygsdk_NET_REQUEST", "============================");
        }
        return new Pair<>(success, error);
    }

    /**
     * Runs in the task that deliverBytes posts to ThreadPool. It logs in debug builds, then passes
     * the message to the caller's success listener if one was set.
     */
    private void logSuccess(long startTime, String headerStr, T response) {

        if (Logger.isDebug()) {
            // 打印响应数据
            Logger.log("ygsdk_NET_REQUEST", "============================");
            Logger.log("ygsdk_NET_REQUEST", "拿到结果，耗时 " + (SystemClock.elapsedRealtime() - startTime));
            Logger.log("ygsdk_NET_REQUEST", "Method:" + this.method);
            Logger.log("ygsdk_NET_REQUEST", "RequestUrl:" + this.url);
            Logger.log("ygsdk_NET_REQUEST", "RequestData:" + (this.requestMessage != null ? JsonFormat.printToString(this.requestMessage) : ""));
            Logger.log("ygsdk_NET_REQUEST", "hearerStr:" + headerStr);
            // The two types are matched by simple class name, so renamed classes would be printed
            // in full. A null response also takes the else branch.
            if (response != null
                    && !response.getClass().getSimpleName().equals("AdAutoStrategyResponse")
                    && !response.getClass().getSimpleName().equals("AdAutoStrategyFileResponse")) {
                Logger.log("ygsdk_NET_REQUEST", "Response:" + JsonFormat.printToString(response));
            } else {
                // 防止自动策略Response过长导致打印卡死
                Logger.log("ygsdk_NET_REQUEST", "Response: 防止自动策略Response过长导致打印卡死，默认忽略输出Log");
            }
            Logger.log("ygsdk_NET_REQUEST", "============================");
        }
        Response.Listener<T> success = this.successListener;
        if (success != null) {
            success.onResponse(response);
        }
    }

    /**
     * Mirrors logSuccess for failures: it logs the VolleyError message in debug builds and
     * forwards the error to errorListener if one is set.
     */
    private void logFailure(long startTime, String headerStr, VolleyError volleyError) {
        if (Logger.isDebug()) {
            Logger.log("ygsdk_NET_REQUEST", "============================");
            Logger.log("ygsdk_NET_REQUEST", "拿到结果E，耗时 " + (SystemClock.elapsedRealtime() - startTime));
            Logger.log("ygsdk_NET_REQUEST", "Method:" + this.method);
            Logger.log("ygsdk_NET_REQUEST", "RequestUrl:" + this.url);
            Logger.log("ygsdk_NET_REQUEST", "RequestData:" + (this.requestMessage != null ? JsonFormat.printToString(this.requestMessage) : ""));
            Logger.log("ygsdk_NET_REQUEST", "hearerStr:" + headerStr);
            Logger.log("ygsdk_NET_REQUEST", "Response:" + (volleyError != null ? volleyError.getMessage() : ""));
            Logger.log("ygsdk_NET_REQUEST", "============================");
        }
        Response.ErrorListener error = this.errorListener;
        if (error != null) {
            error.onErrorResponse(volleyError);
        }
    }

    /**
     * Parses data into a new T built from responseTemplate's type and hands it to success through
     * ThreadPool.post. A null listener returns before any parsing. A parse failure throws to the
     * caller, and sendRequest's callback routes it to the error listener.
     */
    public final void deliverBytes(Response.Listener<T> success, ByteString data) throws IOException {

        if (success == null) {
            return;
        }
        Message message = this.responseTemplate.newBuilderForType().mergeFrom(data).build();
        ThreadPool.post(() -> success.onResponse((T)message));

    }

    /**
     * Looper.myLooper() is null on threads without a looper, so only the main thread hands work to
     * BackgroundExecutor. Any other thread runs sendRequest inline, which only builds and
     * enqueues, because OkHttp's enqueue runs the call asynchronously.
     */
    public void execute() {
        // 在主线程调用时交给其他线程发起请求
        if (Looper.myLooper() != null &&
                Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.submit(this::sendRequest);
        } else {
            sendRequest();
        }
    }


    @WorkerThread
    public void sendRequest() {

        try {

            String authToken = this.buildHeader(false);
            Pair<Response.Listener<T>, Response.ErrorListener> listeners = buildListeners(authToken, null);
            Response.Listener<T> success = listeners.first;
            Response.ErrorListener error = listeners.second;

            MediaType mediaType = MediaType.parse("application/x-protobuf;charset=UTF-8");
            // A null requestMessage throws here, and the outer catch reports it to errorListener.
            RequestBody requestBody = RequestBody.create(mediaType, this.requestMessage.toByteArray());
            Request.Builder requestBuilder = new Request.Builder().url(this.url).method(HttpHelper.getMethodName(this.method), requestBody);
            if (!skipAuth) {
                // addUnsafeNonAscii lets the token carry non-ASCII characters that
                // Headers.Builder.add would reject.
                Headers headers = new Headers.Builder().addUnsafeNonAscii("Authorization", authToken).build();
                requestBuilder.headers(headers);
            }

            // 设置重试和超时
            if (retryPolicy != null) {
                // Timeout and retry settings travel as typed request tags for HttpHelper's client.
                // A timeout of zero or less adds no tag.
                if (retryPolicy.getTimeoutMs() > 0) {
                    requestBuilder.tag(HttpHelper.TimeoutTag.class, new HttpHelper.TimeoutTag(retryPolicy.getTimeoutMs()));
                }
                // Volley's RetryPolicy exposes no maximum retry count, so the mMaxNumRetries field
                // is read reflectively. If that read fails, the default of 1 stays. Example: a
                // policy whose field holds 0 adds no RetryTag.
                Integer maxNumRetries = 1;
                try {
                    maxNumRetries = ReflectUtils.reflect(retryPolicy).field("mMaxNumRetries").get();
                } catch (Throwable ignore) {
                }
                if (maxNumRetries != null && maxNumRetries > 0) {
                    requestBuilder.tag(HttpHelper.RetryTag.class, new HttpHelper.RetryTag(maxNumRetries, retryPolicy.getBackoffMultiplier()));
                }
            }

            OkHttpClient client = HttpHelper.getClient();
            Call call = client.newCall(requestBuilder.build());
            call.enqueue(new Callback() {
                @Override
                public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response) {
                    // A missing body is reported with code -1 instead of being parsed.
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        HttpHelper.deliverError(error, -1, "response.body()为空");
                        return;
                    }
                    try {
                        if (rawResponse) {
                            deliverBytes(success, ByteString.copyFrom(responseBody.bytes()));
                        } else {
                            NetProtobuf.Response netResponse = NetProtobuf.Response.parseFrom(responseBody.bytes());
                            if (Logger.isDebug()) {
                                // Integer division gives whole thousands of bytes. Example: 7999
                                // bytes gives 7 and is printed, while 8000 bytes gives 8 and is
                                // skipped.
                                int datalen = netResponse.getData().size() / 1000;
                                if (datalen <= 7) {
                                    Logger.i("ygsdk_NET_REQUEST", "NetResponse : " + JsonFormat.printToString(netResponse));
                                } else {
                                    Logger.i("ygsdk_NET_REQUEST", "NetResponse : 数据长度为：" + datalen + "KB，过长不打印");
                                }
                            }
                            // Any nonzero envelope code goes to the error listener with the
                            // server's code and message. Only code 0 unwraps data into T.
                            if (netResponse.getCode() == 0) {
                                deliverBytes(success, netResponse.getData());
                            } else {
                                Logger.i("ygsdk_NET_REQUEST", "NetResponse : 错误");
                                HttpHelper.deliverError(error, netResponse.getCode(), netResponse.getMsg());
                            }
                        }
                    } catch (Throwable e) {
                        // Catches failures from reading the body and from parsing the envelope or
                        // the message, and routes them to the error listener.
                        HttpHelper.deliverException(error, e);
                    }
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    HttpHelper.deliverException(error, e);
                }
            });
        } catch (Throwable e) {
            // Failures before enqueue, such as a null requestMessage or a malformed url, go
            // straight to the stored errorListener, because the wrapped listeners may not exist
            // yet.
            HttpHelper.deliverException(this.errorListener, e);
        }

    }

    /**
     * Collects request and response settings. build requires a url and defaults requestData. The
     * raw-typed static accessors let newBuilder and the ProtobufRequest constructor reach the
     * fields without generic type arguments.
     */
    public static class Builder<T extends Message> extends BaseRequest.BaseBuilder<ProtobufRequest<T>, T> {

        public Message requestMessage;

        public boolean rawResponse = false;

        public T responseTemplate;

        public boolean skipAuth;

        public Builder(Context mContext, RequestQueue mRequestQueue) {
            super(mContext, mRequestQueue);
        }

        public <M extends Message> Builder<T> setRequestMessage(M requestMessage) {
            this.requestMessage = requestMessage;
            return this;
        }

        public final Builder<T> setResponseTemplate(T responseTemplate) {
            this.responseTemplate = responseTemplate;
            return this;
        }

        public Builder<T> asRawResponse() {
            this.rawResponse = true;
            return this;
        }

        @Override
        public ProtobufRequest<T> build() {
            // requestData defaults to an empty object. url is required, but requestMessage
            // is only checked at send time.
            if (this.requestData == null) {
                this.requestData = new JSONObject();
            }
            if (this.url == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }
            return new ProtobufRequest<>(this);
        }

        public static Builder withResponseTemplate(Builder builder, Message template) {
            return builder.setResponseTemplate(template);
        }

        public static Message getRequestMessage(Builder builder) {
            return builder.requestMessage;
        }

        public static Message getResponseTemplate(Builder builder) {
            return builder.responseTemplate;
        }

        public static boolean isRawResponse(Builder builder) {
            return builder.rawResponse;
        }

        public static boolean isSkipAuth(Builder builder) {
            return builder.skipAuth;
        }
    }
}
