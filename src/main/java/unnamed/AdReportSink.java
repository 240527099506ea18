/*
 * Receives reported events as a type string plus JSON parameters, and offers flush and clear
 * operations.
 */
package unnamed;

import org.json.JSONObject;

public interface AdReportSink {
    void report(String eventType, JSONObject params);

    void flush();

    void clear();
}
