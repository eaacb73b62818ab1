/*
 * Forwards ks reward video requests to NetworkAdLoader as "ks". requestTag is the tag passed to
 * the callback's loadNextLayer when ks has no fill.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdCallback;

/**
 * Loads the "ks" network's ads.
 */
public final class KsRewardVideoLoader {
    public static void loadRewardVideo(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       WaterfallAdCallback callback, String requestTag, boolean preloadOnly) {
        NetworkAdLoader.loadRewardVideo("ks", adSlot, listener, callback, requestTag, preloadOnly);
    }
}
