/*
 * Stand-in for the ad server (the position configs it serves) and the ad networks' SDKs. Both
 * answer from a JSON data file, the system property "ads.data" (default stubs/data/ads.json):
 * {"positions": {id: PositionConfigBean}, "networks": {platform: {"fill": bool, "delayMs": n}}}.
 * A position's items (adConfig) name their platform; adPositionType 2 is an interstitial, other
 * types are express ads. A network loads each ad after delayMs and fills it when "fill" is true;
 * an unknown platform never fills. A shown ad is a plain text view in its container that a tap
 * closes. The file is read on every query, so a run can switch files between loads.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdServerStub {
    static class Data {
        Map<String, PositionConfigBean> positions;
        Map<String, AdNetwork> networks;
    }

    private static Data data() {
        return StubData.read("ads.data", "ads.json", Data.class);
    }

    public static PositionConfigBean getPositionConfig(String positionId) {
        Data data = data();
        return data.positions != null ? data.positions.get(positionId) : null;
    }

    public static AdNetwork getNetwork(String platform) {
        Data data = data();
        AdNetwork network = data.networks != null ? data.networks.get(platform) : null;
        network = network != null ? network : new AdNetwork();
        network.name = platform;
        return network;
    }

    /** One ad network; keeps the price reports it receives. */
    public static class AdNetwork implements AdLoader {
        String name;
        boolean fill;
        long delayMs;
        public transient List<String> priceReports = new ArrayList<>();

        @Override
        public AdSourceType getSourceType() {
            return new AdSourceType(name);
        }

        @Override
        public void load(AdBase ad) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> ad.onLoadResult(fill), delayMs);
        }

        @Override
        public View show(Activity activity, AdBase ad, ViewGroup container, AdShowListener listener) {
            if (ad.shownAd != null && ad.shownAd.getParent() != null) {
                return ad.shownAd;
            }
            TextView view = new TextView(activity);
            view.setText("AD " + name + " " + ad.getAdId());
            view.setOnClickListener(v -> {
                container.removeView(v);
                listener.onAdClosed();
            });
            container.addView(view, new ViewGroup.LayoutParams(-1, -1));
            return view;
        }

        @Override
        public void reportPrice(AdBase ad, double firstPrice, double secondPrice) {
            priceReports.add(ad.getAdId() + ":" + firstPrice + ":" + secondPrice);
        }

        @Override
        public AdRenderer createRenderer(AdBase ad) {
            return new Renderer(this, (ExpressAd) ad);
        }

        @Override
        public AdBinder createBinder(AdBase ad) {
            return new Binder();
        }
    }

    static class Binder implements AdBinder {
        String slotId;
        AdShowListener showListener;

        @Override
        public void setSlotId(String slotId) {
            this.slotId = slotId;
        }

        @Override
        public void setShowListener(AdShowListener listener) {
            showListener = listener;
        }
    }

    static class Renderer implements AdRenderer {
        final AdNetwork network;
        final ExpressAd ad;
        AdEventListener events;
        PositionConfigBean.PositionConfigItem params;
        Map<String, Object> extras;
        View view;

        Renderer(AdNetwork network, ExpressAd ad) {
            this.network = network;
            this.ad = ad;
        }

        @Override
        public void setEventListener(AdEventListener listener) {
            events = listener;
        }

        @Override
        public void setParams(PositionConfigBean.PositionConfigItem params) {
            this.params = params;
        }

        @Override
        public void setExtras(Map<String, Object> extras) {
            this.extras = extras;
        }

        @Override
        public void load(AdRequestContext request) {
            Logger.debug("AdServerStub", network.name + " 渲染加载 " + params.getAdId() + " " + (request != null ? request.positionId : null) + " " + extras);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                ad.onLoadResult(network.fill);
                if (network.fill) {
                    events.onAdLoaded();
                } else {
                    events.onAdFailed("no fill");
                }
            }, network.delayMs);
        }

        @Override
        public View show(Activity activity) {
            Binder binder = (Binder) ad.binder;
            view = network.show(activity, ad, ad.getShowContainer(activity), binder.showListener);
            view.setTag(binder.slotId);
            return view;
        }

        @Override
        public void destroy() {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
