package unnamed;

/**
 * A layer's best candidate ad and the ad to fall back on after it.
 */
public class CandidateSet {
    public AdBase primary;
    public AdBase fallback;
}
