package unnamed;

/** The result of a decode. */
public final class DecodedResource<Z> {
    public final Z resource;

    public DecodedResource(Z resource) {
        this.resource = resource;
    }
}
