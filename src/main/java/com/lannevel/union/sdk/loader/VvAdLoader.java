/*
 * Sends splash and full-screen video requests for the "vv" key to NetworkAdLoader, adding only the
 * key in front of the caller's arguments; reward-video loads for the same key go through
 * VvRewardVideoLoader instead. The class holds no state, so each call stands on its own.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdCallback;

/**
 * Loads the "vv" network's ads.
 */
public final class VvAdLoader {
    public static void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener,
                                    WaterfallAdCallback callback, String firstId, long timeout, boolean preload) {
        NetworkAdLoader.loadSplashAd("vv", adSlot, listener, callback, firstId, timeout);
    }

    public static void loadFullScreenVideoAd(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                             WaterfallAdCallback callback, String requestId, boolean waitForCache) {
        NetworkAdLoader.loadFullScreenVideoAd("vv", adSlot, listener, callback, requestId, waitForCache);
    }
}
