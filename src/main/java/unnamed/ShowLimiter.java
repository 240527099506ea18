package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the shows of each code id; an ad is in its show limit once its code id has been shown
 * as often as its item's showLimit (0: no limit).
 */
public class ShowLimiter {
    private static final Map<String, Integer> SHOWS = new ConcurrentHashMap<>();

    public static void recordShow(AdBase ad) {
        SHOWS.merge(ad.getAdId(), 1, Integer::sum);
    }

    public static boolean isInShowLimit(AdBase ad) {
        return ad.item.showLimit > 0 && SHOWS.getOrDefault(ad.getAdId(), 0) >= ad.item.showLimit;
    }
}
