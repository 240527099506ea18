package unnamed;

/**
 * The waterfall's ecpm segments.
 */
public class WaterfallEcpm {
    /** One segment [lower, upper). */
    public static class EcpmBucket {
        public double lower;
        public double upper;

        public double getLower() {
            return lower;
        }

        public double getUpper() {
            return upper;
        }
    }
}
