/*
 * Shows an ad by handing loading and display to an AdRenderer chosen by the AdLoader, with an
 * AdBinder tied to the slot. attach() must run before loadAd(), doShow() or onDestroy(), because
 * each of them uses the renderer without a null check. The position type, fixed at construction,
 * decides whether a successful render also calls the base show step and which version of it is
 * called.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

public class ExpressAd extends AdBase implements ExpressAdCallback {
    public AdRenderer renderer;
    public AdBinder binder;

    public final boolean hasBidding;

    public final boolean isFullScreen;

    @Override public AdSourceType getAdSourceType() {
        return AdSourceType.ERROR;
    }

    public ExpressAd(Context context,
                     AdLoader adLoader,
                     PositionConfigBean.PositionConfigItem item,
                     AdCallback adEventListeners, AdSlot adSlot, String dspRit) {
        super(context, adLoader, item, adEventListeners, adSlot, dspRit);

        final int positionType = item.getAdPositionType();
        // Position types 8, 9 and 10 count as bidding types; only 8 and 9 are also treated as full
        // screen.
        hasBidding = positionType == 8 || positionType == 9 || positionType == 10;

        isFullScreen = positionType == 8 || positionType == 9;
    }

    @Override public AdBase prepare(Context context, AdLoadParams item, AdSlot adSlot, String dspRit, AdShowListener showListener) {
        AdBase adBase = super.prepare(context, item, adSlot, dspRit, showListener);
        // The binder exists only after attach(), so before that a prepare call updates the base
        // state alone.
        if (binder != null) {
            binder.setSlotId(adSlot != null ? adSlot.getSlotId() : null);
            binder.setShowListener((AdShowListener) adListener);
        }
        return adBase;
    }

    @Override
    public void attach(AdRenderer renderer, AdBinder binder) {
        this.renderer = renderer;
        this.binder = binder;
        renderer.setEventListener(eventListener);
        renderer.setParams(getParams());
        renderer.setExtras(getExtras());
    }

    /** A cached copy gets a renderer and binder of its own, so it shows in the slot of the load that shows it. */
    @Override
    public AdBase getCacheCopy() {
        ExpressAd copy = (ExpressAd) super.getCacheCopy();
        copy.attach(adLoader.createRenderer(copy), adLoader.createBinder(copy));
        return copy;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        renderer.destroy();
    }

    @Override
    public void doShow(Activity activity) {
        // shownAd keeps the renderer's result; a null result skips the extra show call.
        shownAd = renderer.show(activity);
        if (hasBidding && shownAd != null) {
            if (isFullScreen) {
                showFullScreenAd(activity);
            } else {
                showAd(activity);
            }
        }
    }

    @Override
    public void loadAd() {
        renderer.load(adRequest);
    }


    /**
     * The listener is empty, so events forwarded to it by the renderer have no effect here.
     */
    public final AdEventListener eventListener = new AdEventListener() {
    };
}
