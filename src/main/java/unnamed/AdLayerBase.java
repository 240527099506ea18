package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * One waterfall layer: its list of ads (head first; the current fill is moved to the head), its
 * place in the chain of its LayerManager, and its use of the normal cache pool.
 */
public abstract class AdLayerBase implements AdCallback {
    public static final String TAG = "ygsdk_AD_LOAD";

    /** Hears the outcome of a load. */
    public interface Callback {
        void onSuccess();

        void onFailure(String msg);
    }

    public final LayerManager fillCounter;
    public final AdLoadParams loadParams;
    public final Callback callback;
    public final String adSlot;
    public final String adUnitId;
    public final int priority;
    public final int fillCount;
    public final boolean fillingEnabled;
    public final long timeoutMs;
    public final boolean logFlag;
    public final String logPrefix;
    public final Map<String, BidRanges.BidSource> bidSourceMap;
    public final StringBuffer logBuffer = new StringBuffer();
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final List<AdBase> timeoutAds = new ArrayList<>();
    private final int layerIndex;
    public AdLayerBase nextLayer;
    public AdBase head;
    public boolean hasResult;
    public boolean fromSharedPool;
    public boolean timedOut;
    public boolean isLoadingSubLayer;
    public boolean pendingAd;

    public AdLayerBase(LayerParams params) {
        fillCounter = params.manager;
        loadParams = params.loadParams;
        callback = params.callback;
        adSlot = params.adSlot;
        adUnitId = params.adUnitId;
        priority = params.priority;
        fillCount = params.fillCount;
        fillingEnabled = params.fillingEnabled;
        timeoutMs = params.timeoutMs;
        logFlag = params.logFlag;
        bidSourceMap = params.bidSourceMap;
        layerIndex = fillCounter.add(this);
        logPrefix = "[" + adSlot + "][" + layerIndex + "] ";
    }

    public abstract AdBase getNextAd(boolean isLoadMiss);

    public abstract void startLoad();

    @Override
    public abstract void onAdFailed(AdBase ad);

    @Override
    public abstract void onAdLoaded(AdBase ad);

    public abstract void addObserver(Observer observer);

    public abstract void requestUploadIfNeeded();

    public abstract CandidateSet getCandidates();

    public AdLayerBase getNext() {
        return nextLayer;
    }

    public LayerManager getManager() {
        return fillCounter;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    /** Appends the ad to this layer's list. */
    public void addAd(AdBase ad) {
        int position = 1;
        if (head == null) {
            head = ad;
        } else {
            AdBase last = head;
            for (; last.next != null; last = last.next) {
                position++;
            }
            last.next = ad;
            position++;
        }
        ad.next = null;
        ad.position = position;
        ad.layerIndex = layerIndex;
        ad.unitId = adUnitId;
        ad.positionId = adSlot;
    }

    public void removeAd(AdBase ad) {
        if (head == ad) {
            head = ad.next;
        } else {
            for (AdBase node = head; node != null; node = node.next) {
                if (node.next == ad) {
                    node.next = ad.next;
                    break;
                }
            }
        }
        ad.next = null;
    }

    public boolean isListEmpty() {
        return head == null;
    }

    /** The current fill: the head of the list once a filled ad was put there. */
    public AdBase getCurrentAd() {
        return head != null && head.isFilled ? head : null;
    }

    public void setCurrentFill(AdBase ad) {
        removeAd(ad);
        ad.next = head;
        head = ad;
    }

    /** True when no ad in the list is still loading. */
    public boolean isFullyLoaded() {
        for (AdBase node = head; node != null; node = node.next) {
            if (!node.loaded) {
                return false;
            }
        }
        return true;
    }

    /** True when no ad placed before this one in the list is still loading. */
    public boolean isFillReady(AdBase ad) {
        for (AdBase node = head; node != null; node = node.next) {
            if (node != ad && !node.loaded && node.getPosition() < ad.getPosition()) {
                return false;
            }
        }
        return true;
    }

    public boolean isFillingEnabled() {
        return fillingEnabled;
    }

    public boolean isCallbackNeeded() {
        return loadParams != null && loadParams.loading;
    }

    public void markFilled(AdBase ad) {
        StatsManager.getInstance().addFill(ad.getAdId());
    }

    public void notifyComplete(boolean allFailed) {
        logBuffer.append("第[").append(layerIndex).append("]层完成，全部失败：").append(allFailed).append("; ");
    }

    /** Hook that does nothing by default. */
    public void onStateChanged() {
    }

    public void addToPool(AdBase ad) {
        AdPoolManager.getNormalPool().add(adSlot, ad);
    }

    public void removeFromPool(String key, AdBase ad) {
        AdPoolManager.getNormalPool().remove(key, ad);
    }

    /** Takes the best pooled ad under the key if its ecpm is at least minEcpm. */
    public AdBase pollAd(String key, double minEcpm) {
        AdBase ad = AdPoolManager.getNormalPool().getNormalAd(key, null, false, true);
        if (ad == null || ad.getEcpm() < minEcpm) {
            return null;
        }
        removeFromPool(key, ad);
        return ad;
    }

    public AdBase pollCachedAd(boolean useCache) {
        return AdPoolManager.getNormalPool().getNormalAd(adSlot, null, useCache, false);
    }

    /** The highest-ecpm ad of the list that is neither used nor expired. */
    public AdBase pickFromList(List<AdBase> ads) {
        AdBase best = null;
        for (AdBase ad : ads) {
            if (!ad.used && !ad.isExpired() && (best == null || ad.getEcpm() > best.getEcpm())) {
                best = ad;
            }
        }
        return best;
    }

    /** Makes a better cached ad than the given one (or any, for null) the current fill. */
    public boolean tryAddAd(AdBase ad) {
        if (loadParams == null) {
            return false;
        }
        AdBase cached = CachedAdSelector.selectCachedAdSimple(adSlot, loadParams, ad, true);
        if (cached == null) {
            return false;
        }
        setCurrentFill(cached);
        return true;
    }

    public void dispatchFill(AdBase ad) {
        if (loadParams != null) {
            loadParams.cacheAd = ad;
        }
    }

    public void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        for (AdBase node = head; node != null; node = node.next) {
            node.onDestroy();
        }
        head = null;
        timeoutAds.clear();
    }
}
