/*
 * Dispatches one full-screen video slot's queued layers to the network loaders on a background
 * pool. Each dispatch is paced by a CyclicBarrier that it shares with a preload wait task.
 * startPreload submits a CachedAdWaitTask, after bumping the slot's success counter, when wfIsBf
 * holds, and a PreloadWaitTask otherwise. Each loadNextLayer task awaits the same barrier, takes
 * its layer under a class-wide lock, and then starts the loader on a pool thread. The wait tasks
 * read this object's slot, barrier and awaitCount directly, so these fields are package-visible
 * and shared across threads.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;

/**
 * Waterfall driver for one full-screen video slot. Each loadNextLayer pops the head layer of the
 * slot's shared queue and hands it to that network's loader, passing this object back as the
 * callback. The queue is picked in one fixed order everywhere: retry if getRty_cn() > 0, else
 * bidding if isBidding(), else serial.
 */
public class WaterfallFullScreenAdCache implements WaterfallAdCallback {
    /**
     * One slot object is reused by every dispatch, and each layer taken overwrites its unit id,
     * sort, valid time and cpm.
     */
    UnionAdSlot adSlot;
    
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    private Handler handler;
    
    /**
     * Forwarded unchanged as the last argument of every loadFullScreenVideoAd call.
     */
    private boolean waitForCache;
    
    /**
     * Counts the layers this instance has taken; it is incremented inside the class lock.
     */
    private int dispatchCount = 0;
    
    /**
     * Incremented by the wait tasks and by each dispatch just before they await; the code here
     * reads it only for logging.
     */
    int awaitCount;
    /**
     * Each await blocks until the barrier's configured number of parties has arrived, so
     * dispatches and wait tasks move forward in rounds.
     */
    CyclicBarrier barrier;
    
    
    /**
     * A null barrier makes startPreload do nothing and lets loadNextLayer dispatch without waiting.
     * Exceptions during setup are swallowed, so later calls must cope with unset fields.
     */
    public WaterfallFullScreenAdCache(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener, boolean waitForCache, CyclicBarrier cyclicBarrier) {
        try {
            this.waitForCache = waitForCache;
            this.adSlot = adSlot;
            this.listener = fullScreenVideoAdListener;
            this.barrier = cyclicBarrier;
            // If setup throws before this line, handler stays null, and loadNextLayer creates it
            // later.
            this.handler = new Handler(Looper.getMainLooper());
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + hashCode() + "size=" + adSlot.getReq_count());
        } catch (Exception ignored) {
        }
    }
    
    
    /**
     * 预载：在后台线程等待瀑布流各层的缓存结果
     */
    @Override
    public final void startPreload() {
        // wfIsBf picks which wait task runs. In either branch, a null barrier means nothing is
        // submitted.
        if (AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())) {
            if (barrier != null) {
                Integer successCount = AdPreloadManager.successCounts.get(adSlot.getSlotId());
                // The counter is bumped before the task is submitted, so CachedAdWaitTask sees
                // this preload already counted. The slot must already have an entry here, because
                // the Integer is unboxed.
                AdPreloadManager.successCounts.put(adSlot.getSlotId(), successCount + 1);
                ExecutorServiceFactory.getThreadPool(1).submit(new CachedAdWaitTask(this));
            }
        } else {
            if (barrier != null) {
                ExecutorServiceFactory.getThreadPool(1).submit(new PreloadWaitTask(this));
            }
        }
    }
    
    /**
     * Empty: this class does nothing when a cache becomes ready.
     */
    @Override
    public void onCacheReady(List<String> layers, UnionRewardVideoAd ad) {
    
    }
    
    
    @Override
    public final void loadNextLayer(String requestId) {
        // Checked before submitting: a missing or empty queue returns at once, so no task starts
        // and no barrier party is added.
        if (adSlot == null || listener == null) {
            return;
        } else {
            if (adSlot.getRty_cn() > 0) {
                if (AdPreloadManager.retryQueues.get(adSlot.getSlotId()) == null || AdPreloadManager.retryQueues.get(adSlot.getSlotId()).size() == 0) {
                    return;
                }
            } else if (adSlot.isBidding()) {
                if (AdPreloadManager.biddingQueues.get(adSlot.getSlotId()) == null || AdPreloadManager.biddingQueues.get(adSlot.getSlotId()).size() == 0) {
                    return;
                }
            } else if (AdPreloadManager.serialQueues.get(adSlot.getSlotId()) == null || AdPreloadManager.serialQueues.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        }
        // The dispatch runs off the caller's thread because it may block on the barrier.
        ExecutorServiceFactory.getThreadPool(1).submit(new Runnable() {
            @Override
            public void run() {
                
                
                // Waiting here lines this dispatch up with the wait tasks. A failed await is
                // printed, and the dispatch still goes ahead.
                if (barrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfallFullScreenAdCache.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                
                String firstSdkName;
                String firstUnitId;
                // The lock is on the class, not the instance, because the queues are static maps
                // shared by every cache of the slot. Reading the head layer and removing it happen
                // together, so two caches passing through this block cannot take the same layer.
                // A queue that another cache emptied since the check above ends the task here.
                synchronized (WaterfallFullScreenAdCache.class) {
                    if (isCacheEmpty()) {
                        return;
                    }
                    Vector<AdSetting.Data.As.Wf.So> reqList;
                    // The three branches differ only in which queue they read. Each one copies the
                    // head's id, unit id, pos, valid time and cpm onto the shared slot.
                    if (adSlot.getRty_cn() > 0) {
                        firstSdkName = AdPreloadManager.retryQueues.get(adSlot.getSlotId()).get(0).getId();
                        firstUnitId = AdPreloadManager.retryQueues.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流重试请求长度： " + AdPreloadManager.retryQueues.get(adSlot.getSlotId()).size());
                        dispatchCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + firstSdkName + " unitId:" + firstUnitId +
                                " sort:" + AdPreloadManager.retryQueues.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallFullScreenAdCache.this.hashCode());
                        adSlot.setAdCount(1);
                        // The head's pos becomes a string, so pos 2 gives wf_sort "2". Every layer
                        // also sets wf_switch to "1" and the ad count to 1.
                        adSlot.setWf_sort(AdPreloadManager.retryQueues.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPreloadManager.retryQueues.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPreloadManager.retryQueues.get(adSlot.getSlotId()).get(0).getCpm());
                        reqList = AdPreloadManager.retryQueues.get(adSlot.getSlotId());
                    } else if (adSlot.isBidding()) {
                        firstSdkName = AdPreloadManager.biddingQueues.get(adSlot.getSlotId()).get(0).getId();
                        firstUnitId = AdPreloadManager.biddingQueues.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流竞价请求列表长度： " + AdPreloadManager.biddingQueues.get(adSlot.getSlotId()).size());
                        dispatchCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + firstSdkName + " unitId:" + firstUnitId +
                                " sort:" + AdPreloadManager.biddingQueues.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallFullScreenAdCache.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPreloadManager.biddingQueues.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPreloadManager.biddingQueues.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPreloadManager.biddingQueues.get(adSlot.getSlotId()).get(0).getCpm());
                        reqList = AdPreloadManager.biddingQueues.get(adSlot.getSlotId());
                    } else {
                        firstSdkName = AdPreloadManager.serialQueues.get(adSlot.getSlotId()).get(0).getId();
                        firstUnitId = AdPreloadManager.serialQueues.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + AdPreloadManager.serialQueues.get(adSlot.getSlotId()).size());
                        dispatchCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + firstSdkName + " unitId:" + firstUnitId +
                                " sort:" + AdPreloadManager.serialQueues.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallFullScreenAdCache.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPreloadManager.serialQueues.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPreloadManager.serialQueues.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPreloadManager.serialQueues.get(adSlot.getSlotId()).get(0).getCpm());
                        reqList = AdPreloadManager.serialQueues.get(adSlot.getSlotId());
                    }
                    // Removing the head advances the waterfall, so the next loadNextLayer sees the
                    // following layer.
                    reqList.remove(0);
                }
                // Rebuilt here in case the constructor threw before creating it.
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Set after the lock is released, from the head read under the lock, so this
                // dispatch's unit id travels into the loader.
                adSlot.setUnitId(firstUnitId);
                // The loader is chosen by the layer id. "tt" and any unknown id both go to
                // TtAdLoader. Every other branch sets that network's app id first.
                if ("tt".equals(firstSdkName)) {
                    TtAdLoader.loadFullScreenVideoAd(adSlot, listener, WaterfallFullScreenAdCache.this, requestId, waitForCache);
                } else if ("gdt".equals(firstSdkName)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdLoader.loadFullScreenVideoAd(adSlot, listener, WaterfallFullScreenAdCache.this, requestId, waitForCache);
                } else if ("ssp".equals(firstSdkName)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    SspAdLoader.loadFullScreenVideoAd(adSlot, listener, WaterfallFullScreenAdCache.this, requestId, waitForCache);
                } else if ("ks".equals(firstSdkName)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadFullScreenVideoAd(adSlot, listener, WaterfallFullScreenAdCache.this, requestId, waitForCache);
                } else if ("vv".equals(firstSdkName)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    VvAdLoader.loadFullScreenVideoAd(adSlot, listener, WaterfallFullScreenAdCache.this, requestId, waitForCache);
                } else {
                    TtAdLoader.loadFullScreenVideoAd(adSlot, listener, WaterfallFullScreenAdCache.this, requestId, waitForCache);
                }
            }
        });
        
    }
    
    @Override
    public final boolean isCacheEmpty() {
        // True when nothing can be dispatched: no slot or listener, or the chosen queue is absent
        // or empty. This uses the same order as the guard in loadNextLayer.
        if (adSlot == null || listener == null) {
            return true;
        } else {
            // With a retry count of 0, a bidding slot whose bidding queue is empty returns true
            // even when its serial queue still holds layers.
            if (adSlot.getRty_cn() > 0) {
                if (!AdPreloadManager.retryQueues.containsKey(adSlot.getSlotId()) || AdPreloadManager.retryQueues.get(adSlot.getSlotId()).size() == 0) {
                    return true;
                }
            } else if (adSlot.isBidding()) {
                if (!AdPreloadManager.biddingQueues.containsKey(adSlot.getSlotId()) || AdPreloadManager.biddingQueues.get(adSlot.getSlotId()).size() == 0) {
                    return true;
                }
            } else if (!AdPreloadManager.serialQueues.containsKey(adSlot.getSlotId()) || AdPreloadManager.serialQueues.get(adSlot.getSlotId()).size() == 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Empty: this class dispatches layers only through loadNextLayer.
     */
    @Override
    public final void loadNextLayerById(String id, String requestTag) {
    
    }
    
    /**
     * Empty: this class does not drive retries.
     */
    @Override
    public final void retryLoad(String requestTag) {
    
    }
}
