/*
 * Tests ad loading end to end and layer by layer. setUp writes a JSON file of positions and
 * networks and points ads.data at it, a Robolectric activity hosts the loads, and events collects
 * callback names. The splash tests go through the app's plugin; the others build WaterfallLayers
 * by hand with a 100 ms timeout and add ads on networks that fill, refuse, or take far longer than
 * that. Results are then driven directly or by advancing the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.belvivo.effect.example.RunApp;
import com.google.gson.Gson;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
    /**
     * Callback names in arrival order; await polls this list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private String data;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh temp file for each test, deleted at exit; its path is kept so a test can point
        // ads.data back at it or rewrite it.
        File file = File.createTempFile("ads", ".json");
        file.deleteOnExit();
        data = file.getPath();
        // The EMPTY bid source has one bucket, from 0 up to but not including 100.
        String bid = "'bidSources':[{'platform':'EMPTY','buckets':[{'lower':0,'upper':100}]}]";
        // Network good always fills, bad never does, and slow fills only after a delay far longer
        // than any timeout here. Single quotes become double quotes so the JSON needs no escapes.
        Files.write(file.toPath(), ("{'positions':{'YOUR_AD_POSITION_ID':{" + bid + ",'adConfig':[{'adId':'x1','adPlatform':'bad','ecpmPrice':5,'adPositionType':2},{'adId':'x2','adPlatform':'good','ecpmPrice':500}]}},"
                + "'networks':{'good':{'fill':true},'bad':{'fill':false},'slow':{'fill':true,'delayMs':100000}}}").replace('\'', '"').getBytes());
        System.setProperty("ads.data", data);
    }

    @After
    public void tearDown() {
        // Without this a later test would still load from this file.
        System.clearProperty("ads.data");
    }

    private void await(int count) throws InterruptedException {
        // Up to 400 rounds of 5 ms, about 2 seconds, running queued main-looper tasks each round
        // and stopping early once count events arrived; it never fails by itself, and the asserts
        // after it do.
        for (int i = 0; i < 400 && events.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    private AdLoadParams load(String position) {
        return new AdLoadParams(activity, new AdPosition(position), new AdSlot(), new AdEventListener() {
            @Override public void onAdShowFailed() { events.add("showFailed"); }
        });
    }

    private LayerParams params(String key, LayerManager manager) {
        LayerParams params = new LayerParams();
        params.manager = manager;
        // Slot and unit id share the key, so the pool and manager.started both see it.
        params.adSlot = params.adUnitId = key;
        // 100 ms, far below the slow network's delay, so advancing the looper 100 ms fires the
        // timeout while slow ads are still pending.
        params.timeoutMs = 100;
        params.loadParams = new AdLoadParams(activity, new AdPosition(key), null, null);
        params.callback = new AdLayerBase.Callback() {
            @Override public void onSuccess() { events.add("ok"); }
            @Override public void onFailure(String msg) { events.add("fail"); }
        };
        return params;
    }

    private AdBase ad(AdLayer layer, String id, double ecpm, String platform) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.adId = id;
        item.ecpmPrice = ecpm;
        // Each ad is an InterstitialAd on the named network with only adId and ecpmPrice set,
        // added to the layer in call order.
        AdBase ad = new InterstitialAd(activity, AdServerStub.getNetwork(platform), item, layer, null, null);
        layer.addAd(ad);
        return ad;
    }

    @Test
    public void splashJobLoadsShowsAndFinishes() throws Exception {
        System.clearProperty("ads.data");
        RunApp app = new RunApp();
        app.start();
        ViewGroup content = app.activity().findViewById(android.R.id.content);
        int views = content.getChildCount();
        // the shipped sample data fills the plugin's position
        app.call("loadSplashAdAndShow", null);
        // A filled load reports splashAdLoaded once and adds a container to the content view.
        assertEquals(Arrays.asList("{\"splashAdLoaded\":\"\"}"), app.events);
        ViewGroup container = (ViewGroup) content.getChildAt(views);
        // Clicking the ad view closes it: a second event arrives and the container is removed.
        container.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, app.events.size());
        assertEquals(views, content.getChildCount());
        // all ads failing (x2 is outside every bucket, so only x1 loads), or no config: finish alone
        System.setProperty("ads.data", data);
        app.call("loadSplashAdAndShow", null);
        // Once bid filtering has run, the load list counted under the stats key has one entry.
        assertEquals(1, (int) StatsManager.getInstance().loadCounts.get(StatsManager.statsKey));
        File none = File.createTempFile("none", ".json");
        none.deleteOnExit();
        Files.write(none.toPath(), "{}".getBytes());
        System.setProperty("ads.data", none.getPath());
        app.call("loadSplashAdAndShow", null);
        // Events 1 to 3 are the finish from the click, then one finish for each failed load.
        assertEquals(Collections.nCopies(3, "{\"splashAdFinish\":\"\"}"), app.events.subList(1, 4));
        assertEquals(views, content.getChildCount());
        // Showing a load for an unknown position reports showFailed through the listener, off the
        // caller's thread, hence await.
        load("NONE").show(activity);
        await(1);
        assertEquals(Arrays.asList("showFailed"), events);
    }

    @Test
    public void pooledExpressAdShowsInTheLoadThatShowsIt() throws Exception {
        // The %s and %d slots set whether the late network fills and its delay; 1000 ms is far
        // beyond the 100 ms timeout.
        String ads = "{'positions':{'YOUR_AD_POSITION_ID':{'timeoutMs':100,'enableCache':true,'bidSources':[{'platform':'EMPTY','buckets':[{'lower':0,'upper':100}]}],"
                + "'adConfig':[{'adId':'late1','adPlatform':'late','ecpmPrice':10,'adPositionType':1}]}},'networks':{'late':{'fill':%s,'delayMs':%d}}}";
        Files.write(Path.of(data), String.format(ads, true, 1000).replace('\'', '"').getBytes());
        RunApp app = new RunApp();
        app.start();
        ViewGroup content = app.activity().findViewById(android.R.id.content);
        int views = content.getChildCount();
        // load 1 times out; its ad fills late and goes to the cache pool
        app.call("loadSplashAdAndShow", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second load's network never fills, so only the pooled ad from load 1 can serve it.
        Files.write(Path.of(data), String.format(ads, false, 0).replace('\'', '"').getBytes());
        app.call("loadSplashAdAndShow", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Load 1 ends in a finish, and load 2 reports loaded.
        assertEquals(Arrays.asList("{\"splashAdFinish\":\"\"}", "{\"splashAdLoaded\":\"\"}"), app.events);
        ViewGroup container = (ViewGroup) content.getChildAt(views);
        // The container holds exactly one view, that of the pooled ad.
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("{\"splashAdFinish\":\"\"}", app.events.get(2));
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void bidFilterDropsSlots() {
        LayerParams params = params("B", new LayerManager());
        // The gdt source caps ecpm at 2 and has one bucket from 0 up to 10.
        BidRanges.BidSource gdt = new Gson().fromJson("{\"maxEcpm\":2,\"buckets\":[{\"lower\":0,\"upper\":10}]}", BidRanges.BidSource.class);
        params.bidSourceMap.put("gdt", gdt);
        AdLayer layer = new WaterfallLayer(params);
        PositionConfigBean config = new Gson().fromJson(("{'adConfig':[{'adId':'a','adPlatform':'gdt','ecpmPrice':1.5},{'adId':'b','adPlatform':'gdt','ecpmPrice':2},"
                + "{'adId':'c','adPlatform':'gdt','ecpmPrice':10},{'adId':'d','adPlatform':'csj','ecpmPrice':5}]}").replace('\'', '"'), PositionConfigBean.class);
        AdBidFilterLoader loader = new AdBidFilterLoader(layer, config, new AdRequestContext("B"), false);
        List<AdCandidateItem> list = loader.buildAdList();
        // Only b remains: a at 1.5, c at 10 and d, whose platform has no source in the map, are
        // all dropped.
        assertEquals(1, list.size());
        assertEquals("b", list.get(0).config.adId);
        // Once the map also has an EMPTY entry, a rebuild puts d second, so the map is read again
        // on each build.
        params.bidSourceMap.put("EMPTY", gdt);
        list = loader.buildAdList();
        assertEquals("d", list.get(1).config.adId);
        AdBase ad = ad(layer, "b", 2, "good");
        // Selecting the entry gives the ad the very source and bucket objects, which assertSame
        // checks.
        loader.onAdSelected(list.get(0), ad);
        assertSame(gdt.buckets.get(0), ad.ecpmBucket);
        assertSame(gdt, ad.bidSource);
    }

    @Test
    public void layerHoldsFillUntilEarlierAdsFinishThenNextLayer() throws Exception {
        LayerManager manager = new LayerManager();
        AdLayer first = new WaterfallLayer(params("W", manager));
        AdBase a = ad(first, "a", 9, "slow");
        AdBase b = ad(first, "b", 5, "slow");
        AdBase c = ad(first, "c", 1, "slow");
        // Only b has a weight set.
        b.item.weight = 5;
        // All three ads use slow, so nothing resolves by itself; results are driven by hand, and b
        // filling first becomes the filled ad.
        first.startLoad();
        b.onLoadResult(true);
        assertSame(b, first.filledAd);
        // a lighter fill while a still loads leaves the heavier held ad
        c.onLoadResult(true);
        assertSame(b, first.filledAd);
        assertFalse(first.finished);
        // a's failure ends the last pending load, so the layer finishes with b, and the next ad it
        // hands out carries b's item.
        a.onLoadResult(false);
        assertTrue(first.finished);
        assertSame(b.item, first.getNextAd(false).item);
        // The success callback arrives off this thread, hence await.
        await(1);
        assertEquals(Arrays.asList("ok"), events);

        manager = new LayerManager();
        AdLayer one = new WaterfallLayer(params("N1", manager));
        AdLayer two = new WaterfallLayer(params("N2", manager));
        AdBase x = ad(one, "x", 9, "slow");
        ad(two, "y", 5, "bad");
        // With x failing and no other ad, layer one gives up and the manager starts layer two, so
        // started lists both keys in order.
        one.startLoad();
        x.onLoadResult(false);
        assertEquals(Arrays.asList("N1", "N2"), manager.started);
        // y is on bad, so layer two fails; layer one's failure passed to layer two without its own
        // callback, leaving just ok then fail.
        await(2);
        assertEquals(Arrays.asList("ok", "fail"), events);
        assertTrue(two.finished);
    }

    @Test
    public void timeoutFallsBackToPoolThenTimeoutList() throws Exception {
        AdLayer layer = new WaterfallLayer(params("T", new LayerManager()));
        // A filled ad from another layer sits in the normal pool under T before the load starts.
        AdBase pooled = ad(new WaterfallLayer(params("T0", new LayerManager())), "p", 4, "slow");
        pooled.isFilled = true;
        AdPoolManager.getNormalPool().add("T", pooled);
        AdBase slow = ad(layer, "s", 8, "slow");
        layer.startLoad();
        // Advancing 100 ms fires T's timeout: the layer takes the pooled ad as its current one and
        // removes it from the pool.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertSame(pooled, layer.getCurrentAd());
        assertNull(AdPoolManager.getNormalPool().getNormalAd("T", null, false, true));
        // s filling after the timeout lands in timeoutAds and is also pooled under T for a later
        // load.
        slow.onLoadResult(true);
        assertEquals(Arrays.asList(slow), layer.timeoutAds);
        assertSame(slow, AdPoolManager.getNormalPool().getNormalAd("T", null, false, true));

        LayerManager manager = new LayerManager();
        AdLayer one = new WaterfallLayer(params("U1", manager));
        AdLayer two = new WaterfallLayer(params("U2", manager));
        AdBase u = ad(one, "u", 8, "slow");
        ad(two, "v", 5, "slow");
        // With nothing pooled for U1, its timeout leaves it without a current ad and starts layer
        // U2.
        one.startLoad();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(one.getCurrentAd());
        assertEquals(Arrays.asList("U1", "U2"), manager.started);
        // After u fills late and U2's own timeout fires, U2's current ad is u, so a late fill from
        // the earlier layer serves the next one.
        u.onLoadResult(true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertSame(u, two.getCurrentAd());
    }
}
