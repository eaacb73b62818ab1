/*
 * Joins the cache's shared CyclicBarrier once, then decides whether to keep joining it.
 * WaterfallFullScreenAdCache.startPreload submits this task when wfIsBf is false for the slot. If
 * either the primary or the secondary cache in AdPreloadManager holds fewer ads for the slot than
 * the configured request count, it awaits the barrier that many more times. Otherwise it ends.
 * Exceptions are printed and end the task.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.preload.AdPreloadManager;

/**
 * 瀑布流 预加载功能
 */
final class PreloadWaitTask implements Runnable {
    final WaterfallFullScreenAdCache cache;
    
    
    PreloadWaitTask(WaterfallFullScreenAdCache cache) {
        this.cache = cache;
    }
    
    @Override
    public void run() {
        try {
            cache.awaitCount++;
            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing  slotId:" + cache.adSlot.getSlotId() + "awaitCount=" + cache.awaitCount);
            cache.barrier.await();
            int req_num = AdTool.getAdTool().getAdxManager().getWfReqCount(cache.adSlot.getSlotId());
            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + req_num);
            // Each side needs a non-empty map, the slot key, a non-null list and a size below
            // req_num. With req_num 3 and a primary list of 2, need_loop is true.
            boolean need_loop = (AdPreloadManager.primaryCache.size() > 0 && AdPreloadManager.primaryCache.containsKey(cache.adSlot.getSlotId()) && AdPreloadManager.primaryCache.get(cache.adSlot.getSlotId()) != null && AdPreloadManager.primaryCache.get(cache.adSlot.getSlotId()).size() < req_num)
                    || (AdPreloadManager.secondaryCache.size() > 0 && AdPreloadManager.secondaryCache.containsKey(cache.adSlot.getSlotId()) && AdPreloadManager.secondaryCache.get(cache.adSlot.getSlotId()) != null && AdPreloadManager.secondaryCache.get(cache.adSlot.getSlotId()).size() < req_num);
            if (need_loop) {
                // The loop runs once per requested ad, not once per missing ad: with req_num 3 and
                // 2 cached, the thread still waits three more times.
                for (int i = 0; i < req_num; i++) {
                    BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + cache.adSlot.getSlotId());
                    cache.barrier.await();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
