package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

/**
 * An ad platform (network): creates, loads and shows its ads and takes their price reports.
 */
public interface AdLoader {
    /** Position type of interstitial items; other types are express ads. */
    int TYPE_INTERSTITIAL = 2;

    AdSourceType getSourceType();

    /** Loads the ad and calls its onLoadResult. */
    void load(AdBase ad);

    /** Puts the ad's view in the container (once); a tap on it closes it and tells the listener. */
    View show(Activity activity, AdBase ad, ViewGroup container, AdShowListener listener);

    void reportPrice(AdBase ad, double firstPrice, double secondPrice);

    AdRenderer createRenderer(AdBase ad);

    AdBinder createBinder(AdBase ad);

    default AdBase createAd(Context context, PositionConfigBean.PositionConfigItem item, AdCallback callback, AdSlot slot) {
        if (item.getAdPositionType() == TYPE_INTERSTITIAL) {
            return new InterstitialAd(context, this, item, callback, slot, null);
        }
        ExpressAd ad = new ExpressAd(context, this, item, callback, slot, null);
        ad.attach(createRenderer(ad), createBinder(ad));
        return ad;
    }
}
