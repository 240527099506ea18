/*
 * Tests cached-ad selection across the normal, share, high-ecpm and backup pools of a position,
 * checked against the ad currently held. They cover single and paired selection and the bidding
 * rebid price reports. setUp writes a JSON config in which positions S1, S2 and S3 all enable the
 * cache and every pool, points the "ads.data" property at it and turns on the global share-pool
 * flag; tearDown clears both. Each test adds ads under its own position ids, so no test reuses
 * another's pool entries.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CachedAdSelectorTest {
    /**
     * One stub network shared by every ad built here; its priceReports list records each rebid
     * report, and the rebid test reads and clears it.
     */
    private final AdServerStub.AdNetwork network = AdServerStub.getNetwork("net");

    @Before
    public void setUp() throws Exception {
        File data = File.createTempFile("pools", ".json");
        data.deleteOnExit();
        String config = "{\"enableCache\":true,\"highEcpmPool\":true,\"backupPool\":true}";
        // All three positions get the same config, so each test works with identical pool
        // switches.
        Files.write(data.toPath(), ("{\"positions\":{\"S1\":" + config + ",\"S2\":" + config + ",\"S3\":" + config + "}}").getBytes());
        System.setProperty("ads.data", data.getPath());
        // The flag lives on a singleton, so tearDown must switch it back off or it would remain on
        // for other tests.
        AppSettings.getInstance().sharePoolEnabled = true;
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.data");
        AppSettings.getInstance().sharePoolEnabled = false;
    }

    /**
     * Builds an interstitial ad whose config item sets only the code id, ecpm and template flag;
     * the other constructor arguments are null.
     */
    private AdBase ad(String id, double ecpm, boolean template) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.adId = id;
        item.ecpmPrice = ecpm;
        item.template = template;
        return new InterstitialAd(null, network, item, null, null, null);
    }

    private AdLoadParams params(String position) {
        return new AdLoadParams(null, new AdPosition(position), null, null);
    }

    @Test
    public void selectCachedAdChecksPriceRankShowLimitAndPeek() {
        AdLoadParams params = params("S1");
        AdBase current = ad("cur", 10, true);
        AdBase cheap = ad("n", 5, false);
        AdPoolManager.getNormalPool().add("S1", cheap);
        // The only pool ad has ecpm 5 against the current ad's 10, so nothing is selected.
        assertNull(CachedAdSelector.selectCachedAd("S1", params, current, true, false));
        // equal ecpm: a non-template ad (10) beats a template one (9), a template one does not
        AdBase tie = ad("h", 10, true);
        AdPoolManager.getSharePool().add("S1", tie);
        assertNull(CachedAdSelector.selectCachedAd("S1", params, current, true, false));
        tie.item.template = false;
        // With the last argument true the ad is returned but left unused, as the next assertion
        // shows; selectCachedAdSimple then takes it and marks it used.
        assertSame(tie, CachedAdSelector.selectCachedAd("S1", params, current, true, true));
        assertFalse(tie.used);
        assertSame(tie, CachedAdSelector.selectCachedAdSimple("S1", params, current, true));
        assertTrue(tie.used);
        // the used ad is gone: the cheaper one is taken only while the current ad is in its show limit
        current.item.showLimit = 1;
        // With a limit of 1 and one show recorded, the outcome now follows the fourth argument:
        // false gives null, true gives the ecpm-5 normal ad.
        ShowLimiter.recordShow(current);
        assertNull(CachedAdSelector.selectCachedAd("S1", params, current, false, false));
        assertSame(cheap, CachedAdSelector.selectCachedAd("S1", params, current, true, false));
        // nested higherEcpmOf: equal ecpm keeps normal over high-ecpm, a higher backup wins
        AdBase normal = ad("a", 5, true);
        AdBase high = ad("b", 5, true);
        AdBase backup = ad("c", 6, true);
        AdPoolManager.getNormalPool().add("S2", normal);
        AdPoolManager.getHighEcpmPool().add("S2", high);
        // A null current ad leaves only the pool ads to compete.
        assertSame(normal, CachedAdSelector.selectCachedAd("S2", params("S2"), null, true, true));
        AdPoolManager.getBackupPool().add("S2", backup);
        assertSame(backup, CachedAdSelector.selectCachedAd("S2", params("S2"), null, true, true));
        assertEquals(-1, CachedAdSelector.priorityRank(null));
        backup.item.customAd = backup.item.selfRendering = true;
        // A template ad that is also custom and self-rendering ranks 8.
        assertEquals(8, CachedAdSelector.priorityRank(backup));
    }

    @Test
    public void selectCachedAdsFillsFallback() {
        AdLoadParams params = params("S3");
        AdBase winner = ad("a", 9, true);
        AdBase lower = ad("a2", 7, true);
        AdPoolManager.getNormalPool().add("S3", winner);
        AdPoolManager.getBackupPool().add("S3", lower);
        AdBase current = ad("cur", 8, true);
        // the current ad ranks between them, so it becomes the fallback
        assertArrayEquals(new AdBase[]{winner, current}, CachedAdSelector.selectCachedAds("S3", params, current, true, false));
        assertTrue(winner.used);
        // a refused cheaper winner moves to [1] unless it has the current ad's code id
        AdBase rich = ad("r", 20, true);
        // The winner is already used, so only lower (7) is left; against a current ad of 20 it is
        // refused for [0] and lands in [1].
        assertArrayEquals(new AdBase[]{null, lower}, CachedAdSelector.selectCachedAds("S3", params, rich, true, false));
        AdBase same = ad("a2", 20, true);
        // The current ad here shares lower's code id "a2", so [1] stays empty too.
        assertArrayEquals(new AdBase[]{null, null}, CachedAdSelector.selectCachedAds("S3", params, same, true, false));
    }

    @Test
    public void rebidReportsOnlyForBiddingAds() {
        AdBase bidding = ad("w", 10, true);
        bidding.isBidding = true;
        AdBase fill = ad("f", 8, true);
        BiddingRebidControl.rebidBeforeShow(bidding, fill);
        BiddingRebidControl.rebidBeforeShow(bidding, null);
        BiddingRebidControl.rebidBeforeShow(fill, bidding);
        // Each entry pairs the bidding ad's id and ecpm with a price: fill's 8 when a rival is
        // given, its own 10 when the rival is null; the third call reports nothing because fill is
        // not bidding.
        assertEquals(Arrays.asList("w:10.0:8.0", "w:10.0:10.0"), network.priceReports);
        network.priceReports.clear();
        BiddingRebidControl.rebidBeforeDisplay(fill, bidding, null);
        BiddingRebidControl.rebidBeforeDisplay(null, bidding, fill);
        BiddingRebidControl.rebidBeforeDisplay(bidding, null, fill);
        // Only the call with the bidding ad first reports, taking the price from the third
        // argument; the calls with it second, or with a null first ad, report nothing.
        assertEquals(Collections.singletonList("w:10.0:8.0"), network.priceReports);
    }
}
