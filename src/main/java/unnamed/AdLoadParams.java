package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * One load of an ad position: load() builds the position's layer from its config and starts it;
 * show() shows the filled ad in the slot. The listener hears everything on the main thread.
 */
public class AdLoadParams implements AdLayerBase.Callback, AdShowListener {
    private final Activity activity;
    private final AdPosition position;
    private final AdSlot slot;
    private final AdEventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StringBuilder log = new StringBuilder();
    public AdLayer layer;
    /** The ad the layer last delivered. */
    public AdBase cacheAd;
    public volatile boolean loading;

    public AdLoadParams(Activity activity, AdPosition position, AdSlot slot, AdEventListener listener) {
        this.activity = activity;
        this.position = position;
        this.slot = slot;
        this.listener = listener;
    }

    public void load() {
        String positionId = position.getPositionId();
        PositionConfigBean config = PositionConfigs.getConfig(positionId);
        if (config == null) {
            onFailure("广告位[" + positionId + "]没有配置");
            return;
        }
        LayerParams params = new LayerParams();
        params.loadParams = this;
        params.callback = this;
        params.adSlot = positionId;
        params.adUnitId = positionId;
        params.fillCount = config.fillCount;
        params.fillingEnabled = config.fillEnabled;
        params.timeoutMs = config.timeoutMs;
        if (config.bidSources != null) {
            for (BidRanges.BidSource source : config.bidSources) {
                params.bidSourceMap.put(source.platform, source);
            }
        }
        layer = new WaterfallLayer(params);
        loading = true;
        AdBidFilterLoader loader = new AdBidFilterLoader(layer, config, new AdRequestContext(positionId), config.isEnableCache());
        List<AdCandidateItem> items = loader.buildAdList();
        for (AdCandidateItem item : items) {
            AdLoader platform = AdServerStub.getNetwork(item.config.getAdPlatform());
            loader.onAdSelected(item, platform.createAd(activity, item.config, layer, slot));
        }
        loader.onAdListLoaded(items);
        layer.startLoad();
    }

    public void show(Activity activity) {
        AdBase ad = layer != null ? layer.getNextAd(false) : null;
        if (ad == null) {
            mainHandler.post(listener::onAdShowFailed);
            return;
        }
        ad.prepare(activity, this, slot, null, this).doShow(activity);
        ShowLimiter.recordShow(ad);
    }

    @Override
    public void onSuccess() {
        mainHandler.post(listener::onAdLoaded);
    }

    @Override
    public void onFailure(String msg) {
        mainHandler.post(() -> listener.onAdFailed(msg));
    }

    @Override
    public void onAdClosed() {
        mainHandler.post(listener::onAdClosed);
    }

    public void onLayerDone(String adSlot) {
        loading = false;
        appendLog("分层[" + adSlot + "]加载结束");
    }

    public void appendLog(String line) {
        synchronized (log) {
            log.append(line).append('\n');
        }
    }

    public boolean isFromCache() {
        return layer != null && layer.fromSharedPool;
    }

    public AdBase getCacheAd() {
        return cacheAd;
    }

    public String getNormalPositionId() {
        return position.getPositionId();
    }

    public String getHighEcpmPositionId() {
        return position.getPositionId();
    }

    public String getSharePositionId() {
        return position.getPositionId();
    }

    public String getBackupPositionId() {
        return position.getPositionId();
    }

    public String getShareQueryKey() {
        return position.getPositionId();
    }

    public String getLogTag() {
        return AdLayerBase.TAG + "_" + position.getPositionId();
    }
}
