/*
 * Wraps a Supplier so its value is computed once and then reused by every caller.
 */
package unnamed;

/** Memoizes the values of {@link Supplier}s. */
public final class Memoizer {
  public static <T> Supplier<T> memoize(final Supplier<T> supplier) {
    return new Supplier<T>() {
      public volatile T value;

      @Override
      public T get() {
        // The volatile read skips the lock once a value is set; the second check stops two threads
        // that both saw null from computing it twice.
        if (value == null) {
          synchronized (this) {
            if (value == null) {
              // A null result is rejected by the check, so null is never cached.
              value = NullChecks.checkNotNull(supplier.get());
            }
          }
        }
        return value;
      }
    };
  }

  /** Supplies a value. */
  public interface Supplier<T> {
    T get();
  }
}
