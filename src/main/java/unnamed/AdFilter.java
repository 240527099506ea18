package unnamed;

/**
 * Whether an ad may not back up another: two ads of the same code id are never a pair.
 */
public class AdFilter {
    public static boolean shouldExclude(String tag, AdBase current, AdBase candidate) {
        boolean exclude = current != null && candidate != null && current.getAdId().equals(candidate.getAdId());
        if (exclude) {
            Logger.debug(tag, "同一代码位[" + candidate.getAdId() + "]不作为备选");
        }
        return exclude;
    }
}
