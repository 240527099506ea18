/*
 * Base of a layer's ad loaders. Subclasses build the candidate list from the position config, and
 * onAdSelected tags a created ad with this loader's request and adds it to the layer.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * Builds a layer's load list from the position config; each ad created for an item joins the
 * layer through onAdSelected.
 */
public abstract class BaseAdLoader {
    public final AdLayer layer;
    public final PositionConfigBean positionConfig;
    public final AdRequestContext requestContext;
    public final String logTag = AdLayerBase.TAG;
    public final String logPrefix;

    public BaseAdLoader(AdLayer layer, PositionConfigBean positionConfig, AdRequestContext requestContext, boolean enableCacheSupport) {
        this.layer = layer;
        this.positionConfig = positionConfig;
        this.requestContext = requestContext;
        this.logPrefix = layer.logPrefix;
    }

    public abstract List<AdCandidateItem> buildAdList();

    public void onAdSelected(AdCandidateItem adCandidateItem, AdBase targetItem) {
        // Set before addAd so the ad already carries this loader's request when the layer receives
        // it.
        targetItem.adRequest = requestContext;
        layer.addAd(targetItem);
    }

    /**
     * Only logs the size of the list; a subclass that overrides this decides what else happens.
     */
    public void onAdListLoaded(List<AdCandidateItem> adList) {
        Logger.debug(logTag, logPrefix + "待加载代码位个数：" + adList.size());
    }
}
