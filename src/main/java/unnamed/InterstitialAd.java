/*
 * Shows an interstitial by calling showAd() directly, without a renderer step.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

public class InterstitialAd extends AdBaseImpl {
    public InterstitialAd(Context context, AdLoader adLoader, PositionConfigBean.PositionConfigItem positionConfigItem, AdCallback adEventListeners, AdSlot adSlot, String dspRit) {
        super(context, adLoader, positionConfigItem, adEventListeners, adSlot, dspRit);
    }

    @Override
    public void doShow(Activity activity) {
        showAd(activity);
    }
}
