package unnamed;

/** The receiver a {@link PooledMessage} is addressed to. */
public interface Target {
}
