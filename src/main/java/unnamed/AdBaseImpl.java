package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * An ad that its platform's AdLoader loads directly.
 */
public abstract class AdBaseImpl extends AdBase {
    public AdBaseImpl(Context context, AdLoader adLoader, PositionConfigBean.PositionConfigItem item,
                      AdCallback adEventListeners, AdSlot adSlot, String dspRit) {
        super(context, adLoader, item, adEventListeners, adSlot, dspRit);
    }

    @Override
    public void loadAd() {
        adLoader.load(this);
    }
}
