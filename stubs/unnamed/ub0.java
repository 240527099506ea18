package unnamed;

/**
 * Stands in for Flutter's EventChannel (obfuscated name ub0): Dart's "listen" hands the stream
 * handler a sink whose events go to Dart on the named channel; "cancel" ends the stream.
 */
public class ub0 {
    private final MessengerHolder messenger;
    private final String name;

    public ub0(MessengerHolder messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the stream handler; null unsets it. */
    public void d(d handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            cl1 call = (cl1) message;
            if ("listen".equals(call.a)) {
                handler.a(call.b, event -> messenger.post(name, event));
            } else {
                handler.b(call.b);
            }
            reply.accept(null);
        });
    }

    /** The stream handler: a on listen, b on cancel. */
    public interface d {
        void a(Object arguments, b events);

        void b(Object arguments);
    }

    /** The event sink: a(event) sends an event to Dart. */
    public interface b {
        void a(Object event);
    }
}
