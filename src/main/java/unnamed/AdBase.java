package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.util.Collections;
import java.util.Map;

/**
 * One ad (code id) of a position: loads through its platform's AdLoader, reports the result to
 * its AdCallback (the layer), and shows in its slot.
 */
public abstract class AdBase implements Cloneable {
    /** A loaded ad is usable this long. */
    public static final long EXPIRE_MS = 30 * 60 * 1000L;

    public final AdLoader adLoader;
    public final PositionConfigBean.PositionConfigItem item;
    public AdCallback adListener;
    public AdSlot adSlot;
    public String dspRit;
    public AdRequestContext adRequest;
    public View shownAd;
    public boolean isBidding;
    public boolean isFilled;
    public boolean loaded;
    public boolean used;
    public boolean noBid;
    public long loadTime;
    public BidRanges.BidSource bidSource;
    public WaterfallEcpm.EcpmBucket ecpmBucket;
    // Set when the ad joins a layer
    public AdBase next;
    public int position;
    public int layerIndex;
    public String unitId;
    public String positionId;

    public AdBase(Context context, AdLoader adLoader, PositionConfigBean.PositionConfigItem item,
                  AdCallback adEventListeners, AdSlot adSlot, String dspRit) {
        this.adLoader = adLoader;
        this.item = item;
        this.adListener = adEventListeners;
        this.adSlot = adSlot;
        this.dspRit = dspRit;
        this.isBidding = item.bidding;
    }

    public abstract void doShow(Activity activity);

    public abstract void loadAd();

    public void startLoad() {
        loadAd();
    }

    /** Called by the platform, on the main thread, with the load result. */
    public void onLoadResult(boolean filled) {
        isFilled = filled;
        loaded = true;
        loadTime = System.currentTimeMillis();
        if (filled) {
            adListener.onAdLoaded(this);
        } else {
            adListener.onAdFailed(this);
        }
    }

    /** Binds the ad to the caller that shows it. */
    public AdBase prepare(Context context, AdLoadParams item, AdSlot adSlot, String dspRit, AdShowListener showListener) {
        this.adSlot = adSlot;
        this.dspRit = dspRit;
        this.adListener = showListener;
        return this;
    }

    public void showAd(Activity activity) {
        shownAd = adLoader.show(activity, this, getShowContainer(activity), (AdShowListener) adListener);
    }

    /** The slot's container, or the activity's content when the slot has none. */
    public ViewGroup getShowContainer(Activity activity) {
        ViewGroup container = adSlot != null ? adSlot.getContainer() : null;
        return container != null ? container : activity.findViewById(android.R.id.content);
    }

    public void showFullScreenAd(Activity activity) {
        shownAd = adLoader.show(activity, this, activity.findViewById(android.R.id.content), (AdShowListener) adListener);
    }

    public void onDestroy() {
        if (shownAd != null && shownAd.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownAd.getParent()).removeView(shownAd);
        }
    }

    public PositionConfigBean.PositionConfigItem getParams() {
        return item;
    }

    public Map<String, Object> getExtras() {
        return Collections.singletonMap("dspRit", dspRit);
    }

    public void setBidInfo(BidRanges.BidSource bidSource, WaterfallEcpm.EcpmBucket ecpmBucket) {
        this.bidSource = bidSource;
        this.ecpmBucket = ecpmBucket;
    }

    public AdSourceType getSource() {
        return adLoader.getSourceType();
    }

    public AdSourceType getSourceInfo() {
        return getSource();
    }

    public AdSourceType getAdSource() {
        return getSource();
    }

    public AdSourceType getAdSourceType() {
        return getSource();
    }

    public String getAdId() {
        return item.getAdId();
    }

    public double getEcpm() {
        return item.getEcpmPrice();
    }

    public int getWeight() {
        return item.weight;
    }

    public int getPosition() {
        return position;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getPositionId() {
        return positionId;
    }

    public AdBase getNext() {
        return next;
    }

    public boolean isExpired() {
        return loaded && System.currentTimeMillis() - loadTime > EXPIRE_MS;
    }

    public boolean isFillLimitReached() {
        return item.fillLimit > 0 && StatsManager.getInstance().getFillCount(getAdId()) >= item.fillLimit;
    }

    public void markNoBid() {
        noBid = true;
    }

    public void markUsed() {
        used = true;
    }

    public AdBase getCacheCopy() {
        try {
            return (AdBase) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isCustomAd() {
        return item.customAd;
    }

    public boolean isSelfRendering() {
        return item.selfRendering;
    }

    public boolean isModelTemplate() {
        return item.modelTemplate;
    }

    public boolean isTemplate() {
        return item.template;
    }

    /** A bidding ad marked no-bid reports no price. */
    public boolean isBiddingType() {
        return isBidding && !noBid;
    }

    /** Reports this ad's price as the first and the other ad's as the second to the platform. */
    public void reportBiddingPrice(AdBase other) {
        adLoader.reportPrice(this, getEcpm(), other != null ? other.getEcpm() : 0);
    }

    public void reportShownBiddingPrice(AdBase other) {
        reportBiddingPrice(other);
    }
}
