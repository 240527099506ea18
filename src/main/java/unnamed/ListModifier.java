/*
 * A callback that changes a list of Item through its ListIterator.
 */
package unnamed;

import java.util.ListIterator;

public interface ListModifier {
  void modify(ListIterator<Item> itemIterator);
}
