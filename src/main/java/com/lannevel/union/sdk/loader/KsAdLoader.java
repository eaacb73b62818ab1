/*
 * Forwards ks full-screen requests to NetworkAdLoader as "ks". On no fill, a callback whose
 * isCacheEmpty is false gets loadNextLayer(requestId); otherwise onError runs.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.waterfall.WaterfallAdCallback;

/**
 * Loads the "ks" network's ads.
 */
public final class KsAdLoader {
    public static void loadFullScreenVideoAd(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                             WaterfallAdCallback callback, String requestId, boolean waitForCache) {
        NetworkAdLoader.loadFullScreenVideoAd("ks", adSlot, listener, callback, requestId, waitForCache);
    }
}
