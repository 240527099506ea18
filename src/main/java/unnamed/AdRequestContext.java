package unnamed;

/**
 * The request an ad of a load is made for: the position it loads for.
 */
public class AdRequestContext {
    public final String positionId;

    public AdRequestContext(String positionId) {
        this.positionId = positionId;
    }
}
