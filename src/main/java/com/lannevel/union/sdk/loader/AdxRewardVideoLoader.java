package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdCallback;

/**
 * Loads the ADX network's ads; the network ("adx" or "ctest") is given by the layer.
 */
public final class AdxRewardVideoLoader {
    public static void loadRewardVideo(UnionAdSlot adSlot, String network, UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                       WaterfallAdCallback callback, boolean preloadOnly) {
        NetworkAdLoader.loadRewardVideo(network, adSlot, listener, callback, network, preloadOnly);
    }
}
