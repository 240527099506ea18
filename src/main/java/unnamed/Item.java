package unnamed;

/** An entry of the list a {@link ListModifier} edits. */
public interface Item {
}
