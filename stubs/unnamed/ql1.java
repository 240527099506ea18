package unnamed;

/**
 * Stands in for Flutter's MethodChannel (obfuscated name ql1): the calls Dart sends on the named
 * channel go to one handler, which answers each through its result.
 */
public class ql1 {
    private final MessengerHolder messenger;
    private final String name;

    public ql1(MessengerHolder messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the call handler; null unsets it, and calls then reach no handler. */
    public void e(c handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.c((cl1) message, reply::accept));
    }

    /** The call handler. */
    public interface c {
        void c(cl1 call, d result);
    }

    /** The result of one call: a(reply) answers it. */
    public interface d {
        void a(Object reply);
    }
}
