/*
 * Fixes the network key to "op" and forwards the slot, listener, waterfall callback, request tag
 * and preload-only flag unchanged to NetworkAdLoader's shared reward-video path, so the key is all
 * this class adds.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdCallback;

/**
 * Loads the "op" network's ads.
 */
public final class OpRewardVideoLoader {
    public static void loadRewardVideo(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       WaterfallAdCallback callback, String requestTag, boolean preloadOnly) {
        NetworkAdLoader.loadRewardVideo("op", adSlot, listener, callback, requestTag, preloadOnly);
    }
}
