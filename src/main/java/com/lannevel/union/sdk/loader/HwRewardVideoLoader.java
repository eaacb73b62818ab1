/*
 * Forwards hw reward video requests to NetworkAdLoader as "hw". With preloadOnly a fill is cached
 * under the slot id; otherwise it goes to the listener.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdCallback;

/**
 * Loads the "hw" network's ads.
 */
public final class HwRewardVideoLoader {
    public static void loadRewardVideo(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       WaterfallAdCallback callback, String requestTag, boolean preloadOnly) {
        NetworkAdLoader.loadRewardVideo("hw", adSlot, listener, callback, requestTag, preloadOnly);
    }
}
