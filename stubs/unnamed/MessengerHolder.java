package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Flutter engine's messenger. There is no codec: it hands objects as they are
 * between the platform's channel handlers and the Dart side (whoever plays Dart).
 */
public class MessengerHolder {
    /** A platform handler: gets what Dart sends on its channel and may reply. */
    public interface Handler {
        void onMessage(Object message, Consumer<Object> reply);
    }

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Consumer<Object>> listeners = new HashMap<>();

    /** Sets the platform handler of a channel; null removes it. */
    public void setMessageHandler(String channel, Handler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Dart sends to the platform; false when the channel has no handler. */
    public boolean send(String channel, Object message, Consumer<Object> reply) {
        Handler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }

    /** Dart listens to what the platform sends on a channel. */
    public void setListener(String channel, Consumer<Object> listener) {
        listeners.put(channel, listener);
    }

    /** The platform sends to Dart; dropped when Dart does not listen. */
    public void post(String channel, Object message) {
        Consumer<Object> listener = listeners.get(channel);
        if (listener != null) {
            listener.accept(message);
        }
    }
}
