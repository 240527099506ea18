package io.flutter.plugin.common;

import unnamed.MessengerHolder;

/**
 * Stands in for Flutter's MethodChannel: the calls Dart sends on the named channel go to one
 * handler, which answers each through its result.
 */
public class MethodChannel {
    private final MessengerHolder messenger;
    private final String name;

    public MethodChannel(MessengerHolder messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the call handler; null unsets it, and calls then reach no handler. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMethodCall((MethodCall) message, reply::accept));
    }

    /** The call handler. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The result of one call: success(reply) answers it. */
    public interface Result {
        void success(Object reply);
    }
}
