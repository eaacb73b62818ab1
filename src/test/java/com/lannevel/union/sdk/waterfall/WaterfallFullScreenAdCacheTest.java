/*
 * Checks WaterfallFullScreenAdCache, which loads the layers of a slot's serial queue and then its
 * retry queue, both from AdPreloadManager, until one fills. Loads run on a thread pool, so
 * assertions poll with TestSdk.until. A serial fill lands in the primary cache and a retry fill in
 * the secondary cache, both keyed by slot id, and the slot is repointed to the filling layer.
 * Running out of layers reports NO_FILL to the listener, and a shared CyclicBarrier lets
 * concurrent preloads wait on each other.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adnetworks.AdNetworks;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;
import com.lannevel.union.sdk.TestSdk;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WaterfallFullScreenAdCacheTest {
    /**
     * Callbacks may come from loader threads, so the log is a concurrent list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            events.add("error " + code);
        }

        @Override
        public void onFullScreenVideoAdLoad(UnionFullScreenVideoAd ad) {
            events.add("load " + ad.getSource());
        }
    };

    @Test
    public void serialQueueGoesOnToTheFirstFillAndCachesIt() throws Exception {
        TestSdk.start();
        UnionAdSlot slot = new UnionAdSlot("full-serial");
        AdPreloadManager.serialQueues.put(slot.getSlotId(), new Vector<>(Arrays.asList(
                new So("gdt", "fg-empty", "p", 1, 0, "30", "0"),
                new So("ks", "fk-empty", "p", 2, 0, "20", "0"),
                new So("vv", "fv-full", "p", 3, 0, "10", "0"))));
        // Only the third layer has stock, so the gdt and ks layers return no fill and are passed
        // over in order.
        AdNetworks.stock("vv", "fv-full", "vv ad");
        WaterfallFullScreenAdCache cache = new WaterfallFullScreenAdCache(slot, listener, true, null);

        cache.loadNextLayer("req");

        assertTrue(TestSdk.until(() -> AdPreloadManager.primaryCache.containsKey(slot.getSlotId())));
        assertEquals("vv", AdPreloadManager.primaryCache.get(slot.getSlotId()).get(0).getSource());
        assertEquals("fv-full", slot.getUnitId());
        assertEquals("vv-app", slot.getAppId());
        // wf_sort follows the filling layer's sort value, here 3.
        assertEquals("3", slot.getWf_sort());
        // The ad goes to the shared primary cache, not to this object's own cache, and the
        // listener hears nothing.
        assertTrue(cache.isCacheEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void retryQueueFillsTheSecondaryCacheThenEndsInOnError() throws Exception {
        TestSdk.start();
        UnionAdSlot slot = new UnionAdSlot("full-retry");
        slot.setRty_cn(1);
        // With an empty serial queue, loading goes straight to the retry queue.
        AdPreloadManager.serialQueues.put(slot.getSlotId(), new Vector<>());
        AdPreloadManager.retryQueues.put(slot.getSlotId(), new Vector<>(Arrays.asList(
                new So("ssp", "fs-full", "p", 1, 0, "30", "0"),
                new So("tt", "ft-empty", "p", 2, 0, "20", "0"))));
        AdNetworks.stock("ssp", "fs-full", "ssp ad");
        WaterfallFullScreenAdCache cache = new WaterfallFullScreenAdCache(slot, listener, true, null);

        cache.loadNextLayer("req");
        assertTrue(TestSdk.until(() -> AdPreloadManager.secondaryCache.containsKey(slot.getSlotId())));
        assertEquals("ssp", AdPreloadManager.secondaryCache.get(slot.getSlotId()).get(0).getSource());

        // The next call reaches the empty tt layer with no layers left, so the listener gets
        // NO_FILL.
        cache.loadNextLayer("req");
        assertTrue(TestSdk.until(() -> events.size() == 1));
        assertEquals("error " + AdNetworks.NO_FILL, events.get(0));
        assertTrue(cache.isCacheEmpty());
    }

    @Test
    public void preloadWaitsKeepJoiningWhileTheCacheIsShort() throws Exception {
        // Two fills against a request count of 3: each wait joins one round, then three more.
        TestSdk.start(new AdSetting.Data.As("full-wait", new AdSetting.Data.As.Wf(0, 3, Collections.emptyList())));
        AdPreloadManager.serialQueues.put("full-wait", new Vector<>(Arrays.asList(
                new So("ks", "fw-1", "p", 1, 0, "5", "0"), new So("ks", "fw-2", "p", 2, 0, "5", "0"))));
        AdNetworks.stock("ks", "fw-1", "first");
        AdNetworks.stock("ks", "fw-2", "second");
        AtomicInteger rounds = new AtomicInteger();
        // Two parties, one per cache; each trip of the barrier increments rounds, and the test
        // expects 5 trips in all.
        CyclicBarrier barrier = new CyclicBarrier(2, rounds::incrementAndGet);
        new WaterfallFullScreenAdCache(new UnionAdSlot("full-wait"), listener, true, barrier).loadNextLayer("req");
        new WaterfallFullScreenAdCache(new UnionAdSlot("full-wait"), listener, true, barrier).loadNextLayer("req");

        ThreadPoolExecutor pool = (ThreadPoolExecutor) ExecutorServiceFactory.getThreadPool(1);
        // Finished when all five rounds have tripped and no pool thread is still running a load.
        assertTrue(TestSdk.until(() -> rounds.get() == 5 && pool.getActiveCount() == 0));
        assertEquals(2, AdPreloadManager.primaryCache.get("full-wait").size());
        // No thread is left waiting at the barrier.
        assertEquals(0, barrier.getNumberWaiting());
    }
}
