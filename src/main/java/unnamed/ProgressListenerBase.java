package unnamed;

/** Base of listeners that wrap another one; the subclass keeps and calls the delegate. */
public abstract class ProgressListenerBase {
    public ProgressListenerBase(ProgressListener delegate) {
    }
}
