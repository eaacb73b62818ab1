/*
 * Holds a worker on the owner's CyclicBarrier until the slot's entry in
 * AdPreloadManager.successCounts reaches a target. The target is the configured request count,
 * doubled when getRty_cn() is positive. The task awaits once while the count is at or below the
 * target. It then keeps awaiting, rechecking after each trip, up to as many times as the slot's
 * active layer list is long. startPreload raises the same success count just before submitting
 * this task.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.preload.AdPreloadManager;

final class CacheSuccessTask implements Runnable {
    final private WaterfallRewardVideoAd owner;

    CacheSuccessTask(WaterfallRewardVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            owner.awaitCount++;
            BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing " + " slotId:" + owner.adSlot.getSlotId() + "successCount="
                    + AdPreloadManager.successCounts.get(owner.adSlot.getSlotId()));

            int concurrentCount = AdTool.getAdTool().getAdxManager().getWfReqCount(owner.adSlot.getSlotId());
            if (owner.adSlot.getRty_cn() > 0) {
                // Example: a request count of 3 becomes 6.
                concurrentCount += concurrentCount;
            }

            // A slot with no entry makes the unboxing throw, and the catch below ends the task; a
            // count equal to the target still waits once and then returns below.
            if (AdPreloadManager.successCounts.get(owner.adSlot.getSlotId()) <= concurrentCount) {
                owner.cyclicBarrier.await();
            }

            // 缓存成功数满足要求，跳出等待
            if (AdPreloadManager.successCounts.get(owner.adSlot.getSlotId()) >= concurrentCount) {
                return;
            }

            // 缓存成功数小于要求的并发数，继续等待
            int length = AdPreloadManager.waterfallLayers.get(owner.adSlot.getSlotId()).size();
            // waterfallLayers was read just above for every slot, so it needs an entry even when
            // retry, bidding or high mode replaces the length; otherLayers is never used for the
            // length.
            if (owner.adSlot.getRty_cn() > 0) {
                length = AdPreloadManager.retryLayers.get(owner.adSlot.getSlotId()).size();
            } else if (owner.adSlot.isBidding()) {
                length = AdPreloadManager.biddingLayers.get(owner.adSlot.getSlotId()).size();
            } else if (owner.adSlot.isHigh()) {
                length = AdPreloadManager.highLayers.get(owner.adSlot.getSlotId()).size();
            }
            BLogger.d("UAD_LOG", "等待length=" + length);
            // Each trip rechecks the count, so the loop can end early; when the list length is 0
            // there is no further wait.
            for (int i = 0; i < length; i++) {
                BLogger.d("UAD_LOG", "线程obj:" + owner.hashCode() + " 缓存成功等待第 " + i + "次");
                owner.cyclicBarrier.await();
                // 缓存成功数满足要求，跳出等待
                if (AdPreloadManager.successCounts.get(owner.adSlot.getSlotId()) >= concurrentCount) {
                    BLogger.d("UAD_LOG", "并发结束");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
