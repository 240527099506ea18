package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache pool of loaded ads by key (position id). A query gives the best (highest ecpm) unused
 * ads under the key other than the current one; with useCache, ads in their show limit are
 * skipped. A peek leaves the ad in the pool, otherwise it is taken out.
 */
public class AdPool {
    private final Map<String, List<AdBase>> ads = new HashMap<>();

    public synchronized void add(String key, AdBase ad) {
        ads.computeIfAbsent(key, k -> new ArrayList<>()).add(ad);
    }

    public synchronized void remove(String key, AdBase ad) {
        ads.getOrDefault(key, Collections.emptyList()).remove(ad);
    }

    private synchronized List<AdBase> best(String key, AdBase current, boolean useCache) {
        List<AdBase> found = new ArrayList<>();
        for (AdBase ad : ads.getOrDefault(key, Collections.emptyList())) {
            if (ad != current && !ad.used && !(useCache && ShowLimiter.isInShowLimit(ad))) {
                found.add(ad);
            }
        }
        found.sort((a, b) -> Double.compare(b.getEcpm(), a.getEcpm()));
        return found;
    }

    public AdBase get(String key, AdBase current, boolean useCache, boolean peek) {
        List<AdBase> found = best(key, current, useCache);
        AdBase ad = found.isEmpty() ? null : found.get(0);
        if (ad != null && !peek) {
            remove(key, ad);
        }
        return ad;
    }

    /** The best two, peeked; missing ones are null. */
    public AdBase[] getTwo(String key, AdBase current, boolean useCache) {
        List<AdBase> found = best(key, current, useCache);
        return new AdBase[]{found.size() > 0 ? found.get(0) : null, found.size() > 1 ? found.get(1) : null};
    }

    public AdBase getHighEcpmAd(String posId, AdBase current, boolean useCache, boolean peek) {
        return get(posId, current, useCache, peek);
    }

    public AdBase getSharedAd(String sharePosId, String callPosId, String queryKey, AdBase current, boolean useCache, boolean peek) {
        return get(sharePosId, current, useCache, peek);
    }

    public AdBase getNormalAd(String posId, AdBase current, boolean useCache, boolean peek) {
        return get(posId, current, useCache, peek);
    }

    public AdBase getBackupAd(String posId, AdBase current, boolean useCache) {
        return get(posId, current, useCache, true);
    }

    public AdBase[] getHighEcpmAds(String posId, AdBase current, boolean useCache) {
        return getTwo(posId, current, useCache);
    }

    public AdBase[] getSharedAds(String sharePosId, String callPosId, String queryKey, AdBase current, boolean useCache) {
        return getTwo(sharePosId, current, useCache);
    }

    public AdBase[] getNormalAds(String posId, AdBase current, boolean useCache) {
        return getTwo(posId, current, useCache);
    }

    public AdBase[] getBackupAds(String posId, AdBase current, boolean useCache) {
        return getTwo(posId, current, useCache);
    }
}
