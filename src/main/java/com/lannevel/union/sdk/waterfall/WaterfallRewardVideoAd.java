/*
 * Loads one reward-video slot from preloaded layer lists held in AdPreloadManager's static maps,
 * keyed by slot id. startPreload queues a CacheSuccessTask or a CacheAwaitTask on the slot's
 * thread pool, and both block on the shared CyclicBarrier. loadNextLayer, also reached through
 * retryLoad and loadNextLayerById, queues a task that awaits the same barrier. That task then,
 * under the class lock, removes the head layer of the list the slot's mode selects, copies its
 * settings into adSlot and hands the slot to the loader named by the layer's id. adSlot,
 * cyclicBarrier and awaitCount are package-visible for the two task classes.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.AdxRewardVideoLoader;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.HwRewardVideoLoader;
import com.lannevel.union.sdk.loader.KsRewardVideoLoader;
import com.lannevel.union.sdk.loader.OpRewardVideoLoader;
import com.lannevel.union.sdk.loader.PddRewardVideoLoader;
import com.lannevel.union.sdk.loader.SspRewardVideoLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.loader.VvRewardVideoLoader;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;

public class WaterfallRewardVideoAd implements WaterfallAdCallback {
    /**
     * A null listener makes isCacheEmpty report empty and loadNextLayer do nothing; otherwise it
     * is passed to every loader.
     */
    private UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    /**
     * Both task classes read it for the slot id; loadNextLayer overwrites its per-layer fields
     * before each load, so any field one layer does not set carries over from the layer before.
     */
    UnionAdSlot adSlot;
    /**
     * May be null; in that case startPreload queues nothing and loadNextLayer's task skips its
     * wait.
     */
    CyclicBarrier cyclicBarrier;
    /**
     * Incremented by each task just before it waits, on pool threads and without a lock; it is
     * only logged.
     */
    int awaitCount;
    private final Object lock = new Object();
    /**
     * Counts the layers this instance has taken from the lists, one per pop.
     */
    private int nextLayerCount = 0;
    /**
     * Bound to the main looper, and recreated in loadNextLayer's task if found null.
     */
    private Handler mainHandler;
    /**
     * Forwarded unchanged to each loader call.
     */
    private boolean preloadOnly;

    /**
     * Every field is assigned before the log line, so an exception there, such as a null adSlot
     * reaching getReq_count, is swallowed with the instance already set up.
     */
    public WaterfallRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isPreloadOnly,
                                  CyclicBarrier cyclicBarrier) {
        try {
            this.preloadOnly = isPreloadOnly;
            this.rewardListener = listener;
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.cyclicBarrier = cyclicBarrier;
            this.adSlot = adSlot;
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode() + "size=" + adSlot.getReq_count());
        } catch (Exception e) {

        }
    }

    @Override
    public final void startPreload() {
        // wfIsBf selects the success-count path; otherwise the queued task only waits on the
        // barrier and the cache-list sizes.
        if (AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())) {
            if (cyclicBarrier != null) {
                // self success ++
                AdPreloadManager.successCounts.put(adSlot.getSlotId(), AdPreloadManager.successCounts.get(adSlot.getSlotId()) + 1);
                // Submitted to whichever executor ExecutorServiceFactory returns for this slot id
                // and request count; the task blocks a pool thread until the barrier trips.
                ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), adSlot.getReq_count()).submit(new CacheSuccessTask(this));
            }
        } else {

            if (cyclicBarrier != null) {
                ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), adSlot.getReq_count()).submit(new CacheAwaitTask(this));
            }
        }

    }

    @Override
    public final void onCacheReady(List<String> layers, UnionRewardVideoAd ad) {
    }

    @Override
    public final void retryLoad(String currentLayer) {
        // The current layer tag becomes the request tag for the next load.
        loadNextLayer(currentLayer);
    }

    @Override
    public final void loadNextLayerById(String id, String currentLayer) {
        // The id argument is not used; loading continues from the head of the active list.
        loadNextLayer(currentLayer);
    }

    @Override
    public final boolean isCacheEmpty() {
        // A null slot or listener reads as empty, which makes the task queued by loadNextLayer
        // return before taking a layer.
        if (adSlot == null || rewardListener == null) {
            return true;
        }

        // Mode precedence, shared with loadNextLayer: a positive getRty_cn() selects retryLayers
        // unless isOtherAD(), then come bidding, high and other, with plain waterfallLayers last.
        // Example: getRty_cn() of 2 with isOtherAD() true skips retry and, when neither bidding
        // nor high applies, checks otherLayers.
        if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
            // 重试
            return !AdPreloadManager.retryLayers.containsKey(adSlot.getSlotId())
                    || AdPreloadManager.retryLayers.get(adSlot.getSlotId()).size() == 0;
        } else if (adSlot.isBidding()) {
            // 04场景
            return !AdPreloadManager.biddingLayers.containsKey(adSlot.getSlotId())
                    || AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).size() == 0;
        } else if (adSlot.isHigh()) {
            // 05场景
            return !AdPreloadManager.highLayers.containsKey(adSlot.getSlotId())
                    || AdPreloadManager.highLayers.get(adSlot.getSlotId()).size() == 0;
        } else if (adSlot.isOtherAD()) {
            // 06场景
            return !AdPreloadManager.otherLayers.containsKey(adSlot.getSlotId())
                    || AdPreloadManager.otherLayers.get(adSlot.getSlotId()).size() == 0;
        } else {
            // A missing key and an empty list both count as empty.
            return !AdPreloadManager.waterfallLayers.containsKey(adSlot.getSlotId())
                    || AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).size() == 0;
        }
    }

    @Override
    public final void loadNextLayer(final String requestTag) {
        if (adSlot == null || rewardListener == null) {
            return;
        }

        // This check runs outside any lock and uses get, so a missing key and an empty list both
        // return without queuing a task.
        if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
            // 重试
            if (AdPreloadManager.retryLayers.get(adSlot.getSlotId()) == null
                    || AdPreloadManager.retryLayers.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isBidding()) {
            // 04场景
            if (AdPreloadManager.biddingLayers.get(adSlot.getSlotId()) == null
                    || AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isHigh()) {
            // 05场景
            if (AdPreloadManager.highLayers.get(adSlot.getSlotId()) == null
                    || AdPreloadManager.highLayers.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isOtherAD()) {
            // 06场景
            if (AdPreloadManager.otherLayers.get(adSlot.getSlotId()) == null
                    || AdPreloadManager.otherLayers.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else {
            // 串行
            if (AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()) == null
                    || AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        }

        // The task runs on the slot's pool; requestTag must be final for the anonymous class to
        // capture it.
        ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), adSlot.getReq_count()).submit(new Runnable() {
            @Override
            public void run() {
                // The wait makes each pop follow a barrier trip; a failed or interrupted await is
                // only printed, and the task still goes on to take a layer.
                if (cyclicBarrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfallRewardVideoAd.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        cyclicBarrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Vector<AdSetting.Data.As.Wf.So> waterfall = null;
                String adVender = null;
                String posId = null;
                String placementId = null;

                // The layer lists are static and shared by every instance. The class lock makes
                // reading the head and the remove(0) below one step, so two instances never pick
                // the same layer; a list that another instance emptied since the check above ends
                // the task here.
                synchronized (WaterfallRewardVideoAd.class) {
                    if (isCacheEmpty()) {
                        return;
                    }
                    // Same branch order as isCacheEmpty, so the list read here is the one just
                    // found non-empty; every read is from index 0 while the lock is held.
                    if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                        // 重试
                        adVender = AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getId();
                        posId = AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_WF_RETRY_LOG", "瀑布流重试请求长度： " + AdPreloadManager.retryLayers.get(adSlot.getSlotId()).size());
                        nextLayerCount++;

                        BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + adVender + " unitId:" + posId
                                + " sort:" + AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAd.this.hashCode());

                        // Each layer asks for one ad; sort, valid time, cpm and placement id are
                        // copied from the head layer onto the shared slot.
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);

                        // rpm is overwritten only for an "adx" or "ctest" id, in any case, whose
                        // rpm is neither "0" nor empty; otherwise the slot keeps the rpm from an
                        // earlier layer or from setup.
                        if (("adx".equalsIgnoreCase(adVender) || "ctest".equalsIgnoreCase(adVender))
                                && !("0".equals(AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getRpm()))
                                && !TextUtils.isEmpty(AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdPreloadManager.retryLayers.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        // Keeps the map's own list, so the remove(0) below consumes the layer from
                        // AdPreloadManager itself. The head is gone before the load starts, so the
                        // next loadNextLayer call moves on to the following layer whatever this
                        // load's outcome.
                        waterfall = AdPreloadManager.retryLayers.get(adSlot.getSlotId());
                    } else if (adSlot.isBidding()) {
                        // 04场景
                        adVender = AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getId();
                        // Same head-copy steps as the retry branch, reading biddingLayers.
                        posId = AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_FOUR", "瀑布流04场景请求列表长度： " + AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).size());
                        nextLayerCount++;

                        BLogger.d("UAD_FOUR", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + adVender + " unitId:" + posId
                                + " sort:" + AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAd.this.hashCode());

                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if (("adx".equalsIgnoreCase(adVender) || "ctest".equalsIgnoreCase(adVender))
                                && !("0".equals(AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getRpm()))
                                && !TextUtils.isEmpty(AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdPreloadManager.biddingLayers.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        waterfall = AdPreloadManager.biddingLayers.get(adSlot.getSlotId());
                    } else if (adSlot.isHigh()) {
                        // 05场景
                        adVender = AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getId();
                        // Same steps, reading highLayers.
                        posId = AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_FIVE_RETRY", "瀑布流05场景请求列表长度： " + AdPreloadManager.highLayers.get(adSlot.getSlotId()).size());
                        nextLayerCount++;

                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + adVender + " unitId:" + posId
                                + " sort:" + AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAd.this.hashCode());

                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if (("adx".equalsIgnoreCase(adVender) || "ctest".equalsIgnoreCase(adVender))
                                && !("0".equals(AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getRpm()))
                                && !TextUtils.isEmpty(AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdPreloadManager.highLayers.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        waterfall = AdPreloadManager.highLayers.get(adSlot.getSlotId());
                    } else if (adSlot.isOtherAD()) {
                        // 06场景
                        adVender = AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getId();
                        // Same steps, reading otherLayers; this branch is reached even when
                        // getRty_cn() is positive, which the log prefix reflects.
                        posId = AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_THIRD", (adSlot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + AdPreloadManager.otherLayers.get(adSlot.getSlotId()).size());
                        nextLayerCount++;

                        BLogger.d("UAD_THIRD", Thread.currentThread().getName() + " 06场景瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + adVender + " unitId:" + posId
                                + " sort:" + AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAd.this.hashCode());

                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if (("adx".equalsIgnoreCase(adVender) || "ctest".equalsIgnoreCase(adVender))
                                && !("0".equals(AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getRpm()))
                                && !TextUtils.isEmpty(AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdPreloadManager.otherLayers.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        waterfall = AdPreloadManager.otherLayers.get(adSlot.getSlotId());
                    } else {
                        // 串行
                        adVender = AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getId();
                        // Same steps for plain waterfallLayers, the fallback when no other mode
                        // applies.
                        posId = AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getSi();
                        placementId = AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getPi();

                        BLogger.d("UAD_WF_LOG", "瀑布流串行请求列表长度： " + AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).size());
                        nextLayerCount++;

                        BLogger.d("UAD_WF_LOG", Thread.currentThread().getName() + " 瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + adVender + " unitId:" + posId
                                + " sort:" + AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAd.this.hashCode());

                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getCpm());
                        adSlot.setPlacementId(placementId);
                        if (("adx".equalsIgnoreCase(adVender) || "ctest".equalsIgnoreCase(adVender))
                                && !("0".equals(AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getRpm()))
                                && !TextUtils.isEmpty(AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getRpm())) {
                            adSlot.setRpm(AdPreloadManager.waterfallLayers.get(adSlot.getSlotId()).get(0).getRpm());
                        }
                        waterfall = AdPreloadManager.waterfallLayers.get(adSlot.getSlotId());
                    }
                    // 移除
                    waterfall.remove(0);
                }

                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // The slot is filled in after the lock is released; the unit id comes from the
                // layer's getSi value and the app id from AdUnionTool for the matching vendor key.
                adSlot.setUnitId(posId);
                // Vendor ids are matched case-sensitively, and the first matching branch wins.
                if ("gdt".equals(adVender)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Each loader receives the updated slot, the listener, this instance,
                    // requestTag and preloadOnly.
                    GdtAdLoader.loadRewardVideo(adSlot, rewardListener, WaterfallRewardVideoAd.this, requestTag, preloadOnly);
                } else if ("ssp".equals(adVender)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    SspRewardVideoLoader.loadRewardVideo(adSlot, rewardListener, WaterfallRewardVideoAd.this, requestTag, preloadOnly);
                } else if ("pdd".equals(adVender)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
                    PddRewardVideoLoader.loadRewardVideo(adSlot, rewardListener, WaterfallRewardVideoAd.this, requestTag, preloadOnly);
                } else if ("ks".equals(adVender)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsRewardVideoLoader.loadRewardVideo(adSlot, rewardListener, WaterfallRewardVideoAd.this, requestTag, preloadOnly);
                } else if ("vv".equals(adVender)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    VvRewardVideoLoader.loadRewardVideo(adSlot, rewardListener, WaterfallRewardVideoAd.this, requestTag, preloadOnly);
                } else if ("op".equals(adVender)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    OpRewardVideoLoader.loadRewardVideo(adSlot, rewardListener, WaterfallRewardVideoAd.this, requestTag, preloadOnly);
                } else if ("hw".equals(adVender)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                    HwRewardVideoLoader.loadRewardVideo(adSlot, rewardListener, WaterfallRewardVideoAd.this, requestTag, preloadOnly);
                } else if ("pdd".equals(adVender)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
                    PddRewardVideoLoader.loadRewardVideo(adSlot, rewardListener, WaterfallRewardVideoAd.this, requestTag, preloadOnly);
                } else if ("adx".equals(adVender) || "ctest".equals(adVender)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    // This loader receives the vendor id in place of requestTag.
                    AdxRewardVideoLoader.loadRewardVideo(adSlot, adVender, rewardListener, WaterfallRewardVideoAd.this, preloadOnly);
                } else {
                    // tt 及未知渠道都走 tt
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.loadRewardVideo(adSlot, rewardListener, WaterfallRewardVideoAd.this, requestTag, preloadOnly);// 下一层
                }
            }
        });
    }
}
