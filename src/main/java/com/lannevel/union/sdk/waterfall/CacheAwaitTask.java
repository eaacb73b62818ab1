/*
 * Holds a pool thread on the owner's shared CyclicBarrier. It waits once, then reads the slot's
 * configured request count. If the slot's list in AdPreloadManager.cacheLayers or cacheLayersExtra
 * exists but is shorter than that count, it waits that many more times. It only reads the static
 * cache maps and changes none of them.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.preload.AdPreloadManager;

final class CacheAwaitTask implements Runnable {

    final private WaterfallRewardVideoAd owner;

    CacheAwaitTask(WaterfallRewardVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            owner.awaitCount++;
            // 1.await一次
            BLogger.d("UAD_LOG", "await1瀑布流缓存成功等待ing " + " slotId:" + owner.adSlot.getSlotId() + "awaitCount=" + owner.awaitCount);
            // Returns only after the barrier's full party count of threads has arrived; the
            // owner's other tasks can await the same barrier.
            owner.cyclicBarrier.await();

            // 获取设置的请求
            int concurrentCount = AdTool.getAdTool().getAdxManager().getWfReqCount(owner.adSlot.getSlotId());
            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + concurrentCount);
            boolean needAwait = false;
            // A missing key or a null list leaves needAwait false; with a count of 3 and a
            // cacheLayers list of size 1, the flag turns true.
            if (AdPreloadManager.cacheLayers.size() > 0 && AdPreloadManager.cacheLayers.containsKey(owner.adSlot.getSlotId())
                    && AdPreloadManager.cacheLayers.get(owner.adSlot.getSlotId()) != null && AdPreloadManager.cacheLayers.get(owner.adSlot.getSlotId()).size() < concurrentCount) {
                needAwait = true;
            }
            if (AdPreloadManager.cacheLayersExtra.size() > 0 && AdPreloadManager.cacheLayersExtra.containsKey(owner.adSlot.getSlotId())
                    && AdPreloadManager.cacheLayersExtra.get(owner.adSlot.getSlotId()) != null && AdPreloadManager.cacheLayersExtra.get(owner.adSlot.getSlotId()).size() < concurrentCount) {
                needAwait = true;
            }

            if (needAwait) {
                // Waits the full count, not the shortfall: with a count of 3 and a list size of 1
                // it still awaits three times, and a count of 0 waits none.
                for (int i = 0; i < concurrentCount; i++) {
                    BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + owner.adSlot.getSlotId());
                    owner.cyclicBarrier.await();
                }
            }
        } catch (Exception e) {
            // Interruption or a broken barrier from any await ends the task here after printing.
            e.printStackTrace();
        }
    }
}
