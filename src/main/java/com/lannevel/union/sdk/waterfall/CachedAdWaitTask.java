/*
 * Holds a background thread on the cache's shared CyclicBarrier until the slot's success count in
 * AdPreloadManager reaches the request quota. WaterfallFullScreenAdCache.startPreload submits it
 * when wfIsBf holds for the slot. It waits once up front, then once per layer left in the slot's
 * chosen queue, and rechecks the count after each trip. It returns as soon as the quota is met.
 * Any exception, a broken barrier included, is printed and ends the task.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.preload.AdPreloadManager;

/**
 * 瀑布流 缓存的广告
 */
final class CachedAdWaitTask implements Runnable {
    final WaterfallFullScreenAdCache cache;
    
    
    CachedAdWaitTask(WaterfallFullScreenAdCache cache) {
        this.cache = cache;
    }
    
    @Override
    public void run() {
        try {
            cache.awaitCount++;
            BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing  slotId:" + cache.adSlot.getSlotId() + "successCount=" + AdPreloadManager.successCounts.get(cache.adSlot.getSlotId()));
            // The quota is the slot's configured waterfall request count, doubled for a retry
            // slot: a count of 3 with getRty_cn() > 0 becomes 6.
            int req_num = AdTool.getAdTool().getAdxManager().getWfReqCount(cache.adSlot.getSlotId());
            if (cache.adSlot.getRty_cn() > 0) {
                req_num = req_num * 2;
            }
            // At or below the quota the thread waits for one trip first, so a count equal to the
            // quota still waits once and then returns at the next check.
            if (AdPreloadManager.successCounts.get(cache.adSlot.getSlotId()) <= req_num) {
                cache.barrier.await();
            }
            if (AdPreloadManager.successCounts.get(cache.adSlot.getSlotId()) >= req_num) {
                return;
            }
            // The number of further waits is the size of the queue picked in the same retry,
            // bidding, serial order that the cache uses.
            int length = AdPreloadManager.serialQueues.get(cache.adSlot.getSlotId()).size();
            if (cache.adSlot.getRty_cn() > 0) {
                length = AdPreloadManager.retryQueues.get(cache.adSlot.getSlotId()).size();
            } else if (cache.adSlot.isBidding()) {
                length = AdPreloadManager.biddingQueues.get(cache.adSlot.getSlotId()).size();
            }
            BLogger.d("UAD_LOG", "等待length=" + length);
            for (int i = 0; i < length; i++) {
                BLogger.d("UAD_LOG", "线程obj:" + cache.hashCode() + " 缓存成功等待第 " + i + "次");
                // Each await blocks until all the barrier's parties have arrived, and then the
                // count is checked again.
                cache.barrier.await();
                if (AdPreloadManager.successCounts.get(cache.adSlot.getSlotId()) >= req_num) {
                    BLogger.d("UAD_LOG", "并发结束");
                    return;
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
