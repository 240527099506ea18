package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * An ad item kept for loading, with the bid source and ecpm bucket it matched.
 */
public class AdCandidateItem {
    public PositionConfigBean.PositionConfigItem config;
    public BidRanges.BidSource bidSource;
    public WaterfallEcpm.EcpmBucket ecpmBucket;
}
