/*
 * Robolectric tests for WaterfallRewardVideoAd's layer-by-layer loading. Each test starts TestSdk
 * and seeds a Vector of So layers under the slot id in one of AdPreloadManager's static maps. It
 * stocks ads on AdNetworks units so that only chosen layers fill, then calls loadNextLayer. It
 * then polls with TestSdk.until for the expected events, cache entries or success counts. The
 * maps, the stock and the thread pools are static, so every test uses its own slot ids and unit
 * ids.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adnetworks.AdNetworks;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;
import com.lannevel.union.sdk.TestSdk;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WaterfallRewardVideoAdTest {
    /**
     * The listener fills this list from whatever thread calls back, hence the copy-on-write list.
     * JUnit makes a new instance per test method, so the list starts empty in each test but grows
     * across the cases of one test.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final UnionRewardVideoAd.UnionRewardVideoAdListener listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            events.add("error " + code);
        }

        @Override
        public void onRewardVideoAdLoad(UnionRewardVideoAd ad) {
            events.add("load " + ad.getSource());
        }
    };

    /**
     * Puts a new Vector under slotId, replacing any earlier entry, and returns that same Vector so
     * a test can later check how many layers were used up.
     */
    private static Vector<So> layers(Map<String, Vector<So>> list, String slotId, So... so) {
        Vector<So> layers = new Vector<>(Arrays.asList(so));
        list.put(slotId, layers);
        return layers;
    }

    @Test
    public void serialLayersGoOnToTheFirstFillAndCacheIt() throws Exception {
        TestSdk.start();
        UnionAdSlot slot = new UnionAdSlot("reward-serial");
        // g-empty and k-empty are never stocked, so AdNetworks answers both with NO_FILL. Nothing
        // is stocked under mystery either, so the one fill can only come from the tt unit t-full.
        Vector<So> layers = layers(AdPreloadManager.waterfallLayers, slot.getSlotId(),
                new So("gdt", "g-empty", "p1", 1, 0, "30", "0"),
                new So("ks", "k-empty", "p2", 2, 0, "20", "0"),
                new So("mystery", "t-full", "p3", 3, 60000, "10", "0"));
        AdNetworks.stock("tt", "t-full", "tt ad");

        // With the third argument true, the test expects the ad in cacheLayers and no listener
        // callback at all, not even an error for the two empty layers.
        new WaterfallRewardVideoAd(slot, listener, true, null).loadNextLayer("req-1");

        assertTrue(TestSdk.until(() -> AdPreloadManager.cacheLayers.containsKey(slot.getSlotId())));
        // The unknown network went to tt, with the third layer's settings on the slot.
        assertEquals("tt", AdPreloadManager.cacheLayers.get(slot.getSlotId()).get(0).getSource());
        assertEquals("t-full", slot.getUnitId());
        assertEquals("tt-app", slot.getAppId());
        assertEquals("10", slot.getCpm());
        assertEquals("3", slot.getWf_sort());
        assertEquals("p3", slot.getPlacementId());
        assertEquals(60000, slot.getValid_time());
        // Every layer tried is taken out of the shared Vector, so all three are gone once the last
        // one fills.
        assertTrue(layers.isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void slotFlagsChooseTheLayerList() throws Exception {
        TestSdk.start();
        // Each row seeds only the named map, so a load proves that map was read. The rows expect
        // rty_cn 1 to read retryLayers even with bidding set, bidding to win over high, and high
        // to win over otherAD. They expect rty_cn 2 with otherAD to read otherLayers, and no flag
        // to read waterfallLayers.
        Object[][] cases = {
                // rty_cn, bidding, high, otherAD, the list read
                {1, true, false, false, AdPreloadManager.retryLayers},
                {0, true, true, false, AdPreloadManager.biddingLayers},
                {0, false, true, true, AdPreloadManager.highLayers},
                {2, false, false, true, AdPreloadManager.otherLayers},
                {0, false, false, false, AdPreloadManager.waterfallLayers},
        };
        for (int i = 0; i < cases.length; i++) {
            UnionAdSlot slot = new UnionAdSlot("reward-flags-" + i);
            slot.setRty_cn((Integer) cases[i][0]);
            slot.setBidding((Boolean) cases[i][1]);
            slot.setHigh((Boolean) cases[i][2]);
            slot.setOtherAD((Boolean) cases[i][3]);
            @SuppressWarnings("unchecked")
            Map<String, Vector<So>> chosen = (Map<String, Vector<So>>) cases[i][4];
            layers(chosen, slot.getSlotId(), new So("ks", "flag-unit-" + i, "p", 1, 0, "5", "0"));
            AdNetworks.stock("ks", "flag-unit-" + i, "ks ad");
            WaterfallRewardVideoAd waterfall = new WaterfallRewardVideoAd(slot, listener, false, null);
            // The test expects isCacheEmpty to be false while the seeded layer is unused and true
            // once loadNextLayer has taken it.
            assertFalse(waterfall.isCacheEmpty());

            waterfall.loadNextLayer("req");

            // events keeps the loads of earlier cases, so case 2, for example, waits for three
            // events and reads index 2.
            final int loaded = i + 1;
            assertTrue("case " + i, TestSdk.until(() -> events.size() == loaded));
            assertEquals("load ks", events.get(i));
            assertTrue(waterfall.isCacheEmpty());
        }
    }

    @Test
    public void pddLayerLoadsFromThePddNetwork() throws Exception {
        TestSdk.start();
        UnionAdSlot slot = new UnionAdSlot("reward-pdd");
        layers(AdPreloadManager.waterfallLayers, slot.getSlotId(), new So("pdd", "pdd-full", "p", 1, 0, "5", "0"));
        AdNetworks.stock("pdd", "pdd-full", "pdd ad");

        new WaterfallRewardVideoAd(slot, listener, false, null).loadNextLayer("req");

        assertTrue(TestSdk.until(() -> events.size() == 1));
        assertEquals("load pdd", events.get(0));
        assertEquals("pdd-app", slot.getAppId());
    }

    @Test
    public void lastLayerWithoutFillEndsInOnErrorAndAdxKeepsItsNetwork() throws Exception {
        TestSdk.start();
        UnionAdSlot slot = new UnionAdSlot("reward-adx");
        layers(AdPreloadManager.waterfallLayers, slot.getSlotId(),
                new So("ctest", "c-full", "p1", 1, 0, "50", "7"),
                new So("vv", "v-empty", "p2", 2, 0, "40", "9"));
        AdNetworks.stock("ctest", "c-full", "ctest ad");
        WaterfallRewardVideoAd waterfall = new WaterfallRewardVideoAd(slot, listener, false, null);

        waterfall.loadNextLayer("req");
        assertTrue(TestSdk.until(() -> events.size() == 1));
        assertEquals("load ctest", events.get(0));
        assertEquals("adx-app", slot.getAppId());
        assertEquals("7", slot.getRpm());

        // This call reaches the vv layer, whose unit is empty, so NO_FILL follows; that layer's
        // rpm of 9 is not copied to the slot.
        waterfall.loadNextLayer("req");
        assertTrue(TestSdk.until(() -> events.size() == 2));
        assertEquals("error " + AdNetworks.NO_FILL, events.get(1));
        // rpm is copied only from adx layers.
        assertEquals("7", slot.getRpm());
        assertTrue(waterfall.isCacheEmpty());
        // With no layer left nothing more is loaded.
        waterfall.loadNextLayer("req");
        // There is no event to poll for, so a fixed wait gives any stray callback time to arrive
        // before counting.
        Thread.sleep(100);
        assertEquals(2, events.size());
    }

    @Test
    public void concurrentInstancesEndOnceTheSuccessTargetIsMet() throws Exception {
        // Request count 1, doubled to 2 by the retry: both instances' successes are needed.
        UnionAdSlot[] slots = {new UnionAdSlot("reward-bf"), new UnionAdSlot("reward-bf")};
        // Through AdxManager, bf 1 makes wfIsBf true for reward-bf and rc 1 its request count. The
        // So list is empty because the layers come from retryLayers.
        TestSdk.start(new AdSetting.Data.As("reward-bf", new AdSetting.Data.As.Wf(1, 1, Collections.emptyList())));
        layers(AdPreloadManager.retryLayers, "reward-bf",
                new So("tt", "bf-1", "p", 1, 0, "5", "0"), new So("tt", "bf-2", "p", 2, 0, "5", "0"));
        AdNetworks.stock("tt", "bf-1", "first");
        AdNetworks.stock("tt", "bf-2", "second");
        AdPreloadManager.successCounts.put("reward-bf", 0);
        AtomicInteger rounds = new AtomicInteger();
        // Two parties, one per instance; the action adds one to rounds each time both arrive.
        CyclicBarrier barrier = new CyclicBarrier(2, rounds::incrementAndGet);
        // Both slots have the id reward-bf, so the instances share the retryLayers Vector, the
        // success count, the cache entry and the pool.
        for (UnionAdSlot slot : slots) {
            slot.setRty_cn(1);
            slot.setReq_count(2);
            new WaterfallRewardVideoAd(slot, listener, true, barrier).loadNextLayer("req");
        }

        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorServiceFactory.getThreadPool("reward-bf", 2);
        assertTrue(TestSdk.until(() -> AdPreloadManager.successCounts.get("reward-bf") == 2));
        // Waiting for all four tasks to finish, not just for the count of 2, keeps the checks
        // below from racing with running tasks.
        assertTrue(TestSdk.until(() -> pool.getActiveCount() == 0 && pool.getCompletedTaskCount() == 4));
        assertEquals(2, AdPreloadManager.cacheLayersExtra.get("reward-bf").size());
        // One round for the loads, one more for the successes, which had not passed the target.
        assertEquals(2, rounds.get());
        assertEquals(0, barrier.getNumberWaiting());
    }
}
