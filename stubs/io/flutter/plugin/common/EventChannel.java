package io.flutter.plugin.common;

import unnamed.MessengerHolder;

/**
 * Stands in for Flutter's EventChannel: Dart's "listen" hands the stream handler a sink whose
 * events go to Dart on the named channel; "cancel" ends the stream.
 */
public class EventChannel {
    private final MessengerHolder messenger;
    private final String name;

    public EventChannel(MessengerHolder messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the stream handler; null unsets it. */
    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, event -> messenger.post(name, event));
            } else {
                handler.onCancel(call.arguments);
            }
            reply.accept(null);
        });
    }

    /** The stream handler. */
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /** The event sink: success(event) sends an event to Dart. */
    public interface EventSink {
        void success(Object event);
    }
}
