package com.yao.guang.adcore.ad.data;

import java.util.ArrayList;
import java.util.List;

import unnamed.BidRanges;

/**
 * The server's config of one ad position: its ad items (code ids), the bid sources and the pool
 * and load settings.
 */
public class PositionConfigBean {
    public ArrayList<PositionConfigItem> adConfig;
    public List<BidRanges.BidSource> bidSources;
    public boolean enableCache;
    public boolean highEcpmPool;
    public boolean backupPool;
    /** Whether the waterfall fills more than one ad (fillCount). */
    public boolean fillEnabled;
    public int fillCount = 1;
    public long timeoutMs = 5000;

    public ArrayList<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    /** One ad item (code id) of the position. */
    public static class PositionConfigItem {
        public String adId;
        public String adPlatform;
        public double ecpmPrice;
        public int adPositionType;
        public int weight;
        public boolean bidding;
        public boolean template;
        public boolean customAd;
        public boolean selfRendering;
        public boolean modelTemplate;
        /** Fills of this code id after which it is not taken again; 0 means no limit. */
        public int fillLimit;
        /** Shows of this code id after which it is in its show limit; 0 means no limit. */
        public int showLimit;

        public String getAdId() {
            return adId;
        }

        public String getAdPlatform() {
            return adPlatform;
        }

        public double getEcpmPrice() {
            return ecpmPrice;
        }

        public int getAdPositionType() {
            return adPositionType;
        }
    }
}
