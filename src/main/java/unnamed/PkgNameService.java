/*
 * Client for two POST endpoints under the commerce_attribution_service path: one fetches a
 * package-name list, and the other uploads a package name with optional test names. Both build the
 * URL through UrlBuilder, send JSON through NetRequestFactory and execute at once. Results go to
 * the caller's listeners.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkgNameService extends BaseService {
    /**
     * Converts a JSON success result to its string form for listeners that expect a String.
     */
    public static void sendResponse(Response.Listener listener, JSONObject object) {
        listener.onResponse(object.toString());
    }

    public PkgNameService(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        return "commerce_attribution_service";
    }

    @Override
    public String buildUrl(String path) {
        return UrlBuilder.buildUrl(UrlBuilder.getHost(), getServiceName(), path);
    }

    /**
     * 风控规则获取
     */
    public void queryPkgNames(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String api = buildUrl("/api/risk/listPkgNames");
        // The success callback is adapted through sendResponse because this listener takes the
        // response as a String.
        ApiRequest jsonRequest = (ApiRequest) NetRequestFactory.create(context).url(api).data(new JSONObject()).success(object -> sendResponse(listener, object)).error(errorListener).method(Request.Method.POST).build();
        jsonRequest.execute();
    }

    /**
     * 上传包名
     */
    public void uploadPkgName(String pkgName, List<String> pkgNameTest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String api = buildUrl("/api/risk/uploadPkgName");
        JSONObject data = new JSONObject();
        try {
            data.put("pkgName", pkgName);
            // pkgNameTest is left out of the body when it is null or empty, rather than sent as an
            // empty array.
            if (pkgNameTest != null && pkgNameTest.size() > 0) {
                data.put("pkgNameTest", new JSONArray(pkgNameTest));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest jsonRequest = (ApiRequest) NetRequestFactory.create(context).url(api).data(data).method(Request.Method.POST).success(listener).error(errorListener).build();
        jsonRequest.execute();
    }
}
