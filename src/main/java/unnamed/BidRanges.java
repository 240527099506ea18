package unnamed;

import java.util.List;

/**
 * The bid sources of a position and the matching of an ecpm to a source's waterfall bucket.
 */
public class BidRanges {
    /** A platform's bid config: bid ecpm, bid maximum (0 or less: none) and waterfall buckets. */
    public static class BidSource {
        public String platform;
        public double bidEcpm;
        public double maxEcpm;
        public List<WaterfallEcpm.EcpmBucket> buckets;
    }

    /** The bucket with lower <= ecpm < upper, or null. */
    public static WaterfallEcpm.EcpmBucket matchBucket(double ecpm, BidSource bidSource) {
        if (bidSource.buckets != null) {
            for (WaterfallEcpm.EcpmBucket bucket : bidSource.buckets) {
                if (ecpm >= bucket.getLower() && ecpm < bucket.getUpper()) {
                    return bucket;
                }
            }
        }
        return null;
    }
}
