/*
 * Reuses message objects from a shared, lock-guarded pool, so fewer new objects are created.
 * obtain() takes the most recently recycled message or makes a new one; recycle() clears every
 * field and returns the message to the pool.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A pooled pairing of a payload with its {@link Target}. */
public final class PooledMessage {
  public static final List<PooledMessage> pool = new ArrayList<>();

  public Object payload;
  public Target target;
  public PooledMessage next;

  public PooledMessage(Object payload, Target target) {
    this.payload = payload;
    this.target = target;
  }

  public static PooledMessage obtain(Target target, Object payload) {
    synchronized (pool) {
      int size = pool.size();
      if (size > 0) {
        PooledMessage message = pool.remove(size - 1);
        message.payload = payload;
        message.target = target;
        message.next = null;
        return message;
      }
    }
    return new PooledMessage(payload, target);
  }

  /**
   * Once the pool holds 10000 messages, recycled messages are dropped. A caller must not use a
   * message after recycling it, since obtain() may hand it out again.
   */
  public static void recycle(PooledMessage message) {
    message.payload = null;
    message.target = null;
    message.next = null;
    synchronized (pool) {
      if (pool.size() < 10000) {
        pool.add(message);
      }
    }
  }
}
