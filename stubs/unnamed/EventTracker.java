package unnamed;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the event-tracking server: keeps each event it receives, in order, as
 * "name params".
 */
public final class EventTracker {
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    private EventTracker() {
    }

    public static void track(String eventId, JSONObject params) {
        RECEIVED.add(eventId + " " + params);
    }
}
