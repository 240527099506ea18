/*
 * Gives request builders whose requests read the reply body as one JSON object and pass it to the
 * success listener. create makes a builder for a context, and build validates it before wrapping
 * that parsing in an ApiRequest.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builders of the SDK's JSON requests.
 */
public final class NetRequestFactory {
    private NetRequestFactory() {
    }

    public static JsonRequestBuilder create(Context context) {
        return new JsonRequestBuilder(context);
    }

    /** Builds an ApiRequest whose JSON reply goes to the success listener. */
    public static class JsonRequestBuilder extends ApiRequest.Builder<JSONObject, JsonRequestBuilder> {
        public JsonRequestBuilder(Context context) {
            super(context, null);
        }

        @Override
        public ApiRequest<JSONObject> build() {
            validate();
            return new ApiRequest<JSONObject>(this) {
                @Override
                public void parseResponse(ResponseBody body, JSONObject requestJson,
                        Response.Listener<JSONObject> successListener,
                        Response.ErrorListener errorListener) throws IOException, JSONException {
                    // The whole body is read as a string first; if it is not a JSON object,
                    // JSONException leaves parseResponse and the success listener is never called.
                    successListener.onResponse(new JSONObject(body.string()));
                }
            };
        }
    }
}
