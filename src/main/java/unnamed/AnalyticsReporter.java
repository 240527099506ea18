/*
 * Sends one JSON body as an HTTP POST to a fixed analytics endpoint and logs the response code and
 * the X-Tt-Logid response header under the caller's tag. The call blocks while it connects, writes
 * and reads the response, and each of those steps has a 3000 ms timeout. Any exception is caught
 * and logged, so the caller never sees a failure.
 */
package unnamed;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AnalyticsReporter {

    /**
     * When true, postLog adds two extra request headers before connecting. As a constant false,
     * those headers are never sent.
     */
    public static final Boolean DEBUG = false;

    public static void postLog(JSONObject body, String tag) {
        Log.d(tag, "start request");
        HttpURLConnection conn = null;
        try {
            URL url = new URL("https://analytics.oceanengine.com/sdk/app/");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            if (DEBUG) {
                conn.setRequestProperty("X-USE-PPE", "1");
                conn.setRequestProperty("X-TT-ENV", "ppe_ysa_unique_id");
            }
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            OutputStream stream = conn.getOutputStream();
            stream.write(body.toString().getBytes());
            stream.close();
            Log.d(tag, "post: response: " + conn.getResponseCode() + "\t" + conn.getHeaderField("X-Tt-Logid"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(tag, "request error"+ e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }
}
