/*
 * Routes the three ad formats of the "tt" key (splash, full-screen video and reward video) to the
 * matching NetworkAdLoader method, each call putting the same key first and passing the remaining
 * arguments on in order. No state is kept, so the methods can be called in any order.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdCallback;

/**
 * Loads the "tt" network's ads.
 */
public final class TtAdLoader {
    public static void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener,
                                    WaterfallAdCallback callback, String firstId, long timeout, boolean preload) {
        NetworkAdLoader.loadSplashAd("tt", adSlot, listener, callback, firstId, timeout);
    }

    public static void loadFullScreenVideoAd(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                             WaterfallAdCallback callback, String requestId, boolean waitForCache) {
        NetworkAdLoader.loadFullScreenVideoAd("tt", adSlot, listener, callback, requestId, waitForCache);
    }

    /**
     * Reward loads carry a request tag and a preload-only flag, where full-screen loads carry a
     * request id and a wait-for-cache flag.
     */
    public static void loadRewardVideo(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       WaterfallAdCallback callback, String requestTag, boolean preloadOnly) {
        NetworkAdLoader.loadRewardVideo("tt", adSlot, listener, callback, requestTag, preloadOnly);
    }
}
