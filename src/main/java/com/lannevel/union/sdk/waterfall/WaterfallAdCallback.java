package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * What a network loader calls back on the waterfall that handed it a layer.
 */
public interface WaterfallAdCallback {

    /** Hands the next layer of the slot to its network. */
    void loadNextLayer(String requestTag);

    void loadNextLayerById(String id, String requestTag);

    void retryLoad(String requestTag);

    /** True when no layer is left to load. */
    boolean isCacheEmpty();

    /** Called once a loaded ad is cached. */
    void startPreload();

    void onCacheReady(List<String> layers, UnionRewardVideoAd ad);
}
