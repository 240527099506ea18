package unnamed;

/**
 * An ad competing for a cache pick: higher ecpm first, then higher priorityRank; candidates
 * equal on both compare equal.
 */
public class AdCandidate implements Comparable<AdCandidate> {
    public final AdBase ad;

    public AdCandidate(AdBase ad) {
        this.ad = ad;
    }

    @Override
    public int compareTo(AdCandidate other) {
        int byEcpm = Double.compare(other.ad.getEcpm(), ad.getEcpm());
        if (byEcpm != 0) {
            return byEcpm;
        }
        return Integer.compare(CachedAdSelector.priorityRank(other.ad), CachedAdSelector.priorityRank(ad));
    }
}
