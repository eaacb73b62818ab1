package com.lannevel.union.sdk.loader;

import com.adnetworks.AdNetworks;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.waterfall.WaterfallAdCallback;

import java.util.Map;
import java.util.Vector;

/**
 * What every network loader does: asks the network for the slot's unit; a fill is cached (when
 * preloading) or handed to the listener; no fill goes on to the waterfall's next layer while it
 * has one, else to the listener's onError.
 */
final class NetworkAdLoader {

    /** A network's ad as the union ad types. */
    static final class NetworkAd implements UnionRewardVideoAd, UnionFullScreenVideoAd, UnionSplashAd {
        final Object ad;
        private final String source;

        NetworkAd(Object ad, String source) {
            this.ad = ad;
            this.source = source;
        }

        @Override
        public String getSource() {
            return source;
        }
    }

    interface OnFill {
        void onFill(NetworkAd ad);
    }

    interface OnNoFill {
        void onError(int code, String message);
    }

    private static void load(final String network, UnionAdSlot adSlot, long timeout, final OnFill onFill,
                             final WaterfallAdCallback callback, final String tag, final OnNoFill onNoFill) {
        AdNetworks.Answer answer = new AdNetworks.Answer() {
            @Override
            public void onLoad(Object ad) {
                BLogger.d("UAD_LOG", network + " 广告位 " + adSlot.getSlotId() + " 加载成功 unitId:" + adSlot.getUnitId());
                // Fills are handed back one at a time, as a network SDK delivers its callbacks on one
                // thread: the waterfall counts its successes with a plain read and write.
                synchronized (NetworkAdLoader.class) {
                    onFill.onFill(new NetworkAd(ad, network));
                }
            }

            @Override
            public void onError(int code, String message) {
                BLogger.d("UAD_LOG", network + " 广告位 " + adSlot.getSlotId() + " 加载失败 " + code + ":" + message);
                if (callback != null && !callback.isCacheEmpty()) {
                    callback.loadNextLayer(tag);
                } else {
                    onNoFill.onError(code, message);
                }
            }
        };
        if (timeout > 0) {
            AdNetworks.load(network, adSlot.getAppId(), adSlot.getUnitId(), timeout, answer);
        } else {
            AdNetworks.load(network, adSlot.getAppId(), adSlot.getUnitId(), answer);
        }
    }

    private static <T> void cache(Map<String, Vector<T>> caches, String slotId, T ad) {
        caches.computeIfAbsent(slotId, k -> new Vector<>()).add(ad);
    }

    static void loadRewardVideo(String network, final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                final WaterfallAdCallback callback, String tag, final boolean preloadOnly) {
        load(network, adSlot, 0, ad -> {
            if (preloadOnly) {
                cache(adSlot.getRty_cn() > 0 ? AdPreloadManager.cacheLayersExtra : AdPreloadManager.cacheLayers, adSlot.getSlotId(), ad);
                if (callback != null) {
                    callback.startPreload();
                }
            } else {
                listener.onRewardVideoAdLoad(ad);
            }
        }, callback, tag, listener::onError);
    }

    static void loadFullScreenVideoAd(String network, final UnionAdSlot adSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                      final WaterfallAdCallback callback, String tag, final boolean waitForCache) {
        load(network, adSlot, 0, ad -> {
            if (waitForCache) {
                cache(adSlot.getRty_cn() > 0 ? AdPreloadManager.secondaryCache : AdPreloadManager.primaryCache, adSlot.getSlotId(), ad);
                if (callback != null) {
                    callback.startPreload();
                }
            } else {
                listener.onFullScreenVideoAdLoad(ad);
            }
        }, callback, tag, listener::onError);
    }

    /** Splash ads have no cache: a fill always goes to the listener. */
    static void loadSplashAd(String network, UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener,
                             WaterfallAdCallback callback, String firstId, long timeout) {
        load(network, adSlot, timeout, listener::onSplashAdLoad, callback, firstId, listener::onError);
    }
}
