/*
 * Builds the load list by pairing each configured ad slot with its platform's bid source and a
 * waterfall ecpm bucket. Slots that match neither, or that sit below the bid maximum, are dropped.
 * onAdSelected copies the stored bid source and bucket onto the loaded ad, and onAdListLoaded
 * records the list size in StatsManager.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按广告源的 Bid 配置为代码位匹配瀑布流 Ecpm 分段，未匹配或低于 Bid 最高价的代码位被丢弃。
 */
public class AdBidFilterLoader extends BaseAdLoader {
    public AdLayer adLayer;

    public AdBidFilterLoader(final AdLayer adLayer, final PositionConfigBean positionConfigBean,
                             final AdRequestContext adRequestContext, final boolean enableCacheSupport) {
        super(adLayer, positionConfigBean, adRequestContext, enableCacheSupport);
        this.adLayer = adLayer;
    }

    @Override
    public List<AdCandidateItem> buildAdList() {
        List<AdCandidateItem> adItems = new ArrayList<>();
        // A null or empty config yields an empty list rather than an error.
        ArrayList<PositionConfigBean.PositionConfigItem> adConfig = positionConfig.getAdConfig();
        if (adConfig != null && adConfig.size() > 0) {
            for (PositionConfigBean.PositionConfigItem item : adConfig) {
                double ecpmPrice = item.getEcpmPrice();
                // The bucket is looked up only when a bid source exists, so a non-null bucket
                // below implies a non-null bidSource.
                BidRanges.BidSource bidSource = findBidConfig(item.getAdPlatform());
                WaterfallEcpm.EcpmBucket ecpmBucket = null;
                if (bidSource != null) {
                    ecpmBucket = BidRanges.matchBucket(ecpmPrice, bidSource);
                }
                if (ecpmBucket == null) {
                    if (bidSource == null) {
                        if (Logger.isDebugEnabled()) {
                            Logger.warn(logTag, logPrefix + "代码位[" + item.getAdId() + "],[" + item.getAdPlatform() + "]，ecpm[" + ecpmPrice + "], AdSource[" + item.getAdPlatform() + "] 没有匹配到有效的【Bid】Ecpm区段，该广告源不加载");
                        }
                    } else {
                        if (Logger.isDebugEnabled()) {
                            Logger.warn(logTag, logPrefix + "代码位[" + item.getAdId() + "],[" + item.getAdPlatform() + "]，ecpm[" + ecpmPrice + "], bid Ecpm[" + bidSource.bidEcpm + "] 没有匹配到有效的瀑布流Ecpm区段，直接丢弃");
                        }
                    }
                    continue;
                }
                // A maximum of zero or less disables this check. With a maximum of 2.0, a slot
                // priced 1.5 is dropped and one priced 2.0 is kept.
                double bidMaxPrice = bidSource.maxEcpm;
                // 配置了 Bid 最高价时，代码位价格低于该价格则丢弃
                if (bidMaxPrice > 0 && ecpmPrice < bidMaxPrice) {
                    Logger.warn(logTag, logPrefix + "代码位[" + item.getAdId() + "], bid Ecpm[" + bidSource.bidEcpm + "] ,代码位Ecpm[" + ecpmPrice + "]小于bid最高价Ecpm[" + bidMaxPrice + "]，直接丢弃");
                    continue;
                }
                AdCandidateItem adCandidateItem = new AdCandidateItem();
                adCandidateItem.bidSource = bidSource;
                adCandidateItem.config = item;
                adCandidateItem.ecpmBucket = ecpmBucket;
                adItems.add(adCandidateItem);
                if (Logger.isDebugEnabled()) {
                    Logger.info(logTag, logPrefix + "代码位[" + item.getAdId() + "],[" + item.getAdPlatform() + "], ecpm[" + ecpmPrice + "], bid Ecpm[" + bidSource.bidEcpm + "], 匹配到的瀑布流Ecpm分段为：[" + ecpmBucket.getLower() + "," + ecpmBucket.getUpper() + ")");
                }
            }
        }
        return adItems;
    }

    @Override
    public void onAdSelected(final AdCandidateItem adCandidateItem, final AdBase targetItem) {
        super.onAdSelected(adCandidateItem, targetItem);
        // After the base handling, the ad receives the bid source and bucket that buildAdList
        // stored on this candidate.
        targetItem.setBidInfo(adCandidateItem.bidSource, adCandidateItem.ecpmBucket);
    }

    @Override
    public void onAdListLoaded(List<AdCandidateItem> adList) {
        super.onAdListLoaded(adList);
        // Records the size of the list passed in under StatsManager.statsKey.
        StatsManager.getInstance().recordLoadCount(StatsManager.statsKey, adList.size());
    }

    /**
     * Platforms missing from bidSourceMap fall back to the entry under "EMPTY". If that entry is
     * absent too, null is returned and buildAdList drops the slot.
     */
    public BidRanges.BidSource findBidConfig(String adPlatform) {
        String pid = "EMPTY";
        if (adLayer.bidSourceMap.containsKey(adPlatform)) {
            pid = adPlatform;
        }
        return adLayer.bidSourceMap.get(pid);
    }
}
