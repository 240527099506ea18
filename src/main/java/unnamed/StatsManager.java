/*
 * Keeps two process-wide maps behind one shared instance: the latest load list size for each key,
 * replaced on every record, and a running fill count for each code id.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts of the ad SDK: load list sizes by key and fills by code id.
 */
public class StatsManager {
    public static final String statsKey = "ad_load_count";
    private static final StatsManager INSTANCE = new StatsManager();

    public final Map<String, Integer> loadCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> fillCounts = new ConcurrentHashMap<>();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void recordLoadCount(String key, int count) {
        loadCounts.put(key, count);
    }

    public void addFill(String adId) {
        // merge puts 1 for an id not yet seen and adds 1 otherwise, atomically per key in a
        // ConcurrentHashMap.
        fillCounts.merge(adId, 1, Integer::sum);
    }

    public int getFillCount(String adId) {
        // An id never filled reads as 0.
        return fillCounts.getOrDefault(adId, 0);
    }
}
