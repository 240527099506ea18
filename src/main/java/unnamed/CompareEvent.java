package unnamed;

/**
 * A layer event for its observers: a type, and the ecpm or layer it concerns.
 */
public class CompareEvent {
    public final String type;
    public double ecpm;
    public AdLayer layer;

    public CompareEvent(String type) {
        this.type = type;
    }
}
