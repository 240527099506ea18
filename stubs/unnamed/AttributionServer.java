package unnamed;

import com.google.gson.JsonArray;

/**
 * Stands in for the attribution server: each request gets the next answer that the file of
 * attribution.data (default stubs/data/attribution.json) lists, and the last one once they run out.
 */
public class AttributionServer {
    private final JsonArray answers = StubData.read("attribution.data", "attribution.json", JsonArray.class);
    private int next;

    /** The answer body; the listed answers do not depend on the type asked. */
    public synchronized String query(int type) {
        return answers.get(Math.min(next++, answers.size() - 1)).toString();
    }
}
