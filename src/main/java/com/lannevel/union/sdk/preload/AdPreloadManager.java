/*
 * Keeps static maps keyed by slot id for reward and full-screen waterfall layers, caches of loaded
 * reward, full-screen and draw ads, and success counts. preloadDrawAdWf reads a slot's list from
 * waterfallLayers and walks it one layer at a time through AdNetworks: an error starts the next
 * layer, and the first fill is wrapped by its type and appended to drawAds.
 */
package com.lannevel.union.sdk.preload;

import com.adnetworks.AdNetworks;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-slot waterfall layers, cached ads and success counts, keyed by slot id.
 */
public final class AdPreloadManager {
    private static final AdPreloadManager instance = new AdPreloadManager();

    // 激励视频：串行、重试、04场景、05场景、06场景
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> waterfallLayers = new ConcurrentHashMap<>();
    /**
     * Each value is a synchronized Vector inside a ConcurrentHashMap, so load callbacks on other
     * threads can read and add to a slot's list.
     */
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> retryLayers = new ConcurrentHashMap<>();
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> biddingLayers = new ConcurrentHashMap<>();
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> highLayers = new ConcurrentHashMap<>();
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> otherLayers = new ConcurrentHashMap<>();
    // 全屏视频：串行、重试、竞价
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> serialQueues = new ConcurrentHashMap<>();
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> retryQueues = new ConcurrentHashMap<>();
    public static final Map<String, Vector<AdSetting.Data.As.Wf.So>> biddingQueues = new ConcurrentHashMap<>();

    public static final Map<String, Vector<UnionRewardVideoAd>> cacheLayers = new ConcurrentHashMap<>();
    public static final Map<String, Vector<UnionRewardVideoAd>> cacheLayersExtra = new ConcurrentHashMap<>();
    public static final Map<String, Vector<UnionFullScreenVideoAd>> primaryCache = new ConcurrentHashMap<>();
    public static final Map<String, Vector<UnionFullScreenVideoAd>> secondaryCache = new ConcurrentHashMap<>();
    public static final Map<String, Vector<UnionDrawVideoAd>> drawAds = new ConcurrentHashMap<>();

    public static final Map<String, Integer> successCounts = new ConcurrentHashMap<>();

    public static AdPreloadManager getInstance() {
        return instance;
    }

    /**
     * Preloads the next draw ad of the slot: its layers are asked in order, and the first fill is
     * added to drawAds. The layers are not removed.
     */
    public void preloadDrawAdWf(UnionAdSlot adSlot) {
        // An unknown slot id gives null and nothing is loaded.
        Vector<AdSetting.Data.As.Wf.So> layers = waterfallLayers.get(adSlot.getSlotId());
        if (layers != null) {
            // Copying to an ArrayList gives the index walk a fixed list even if the slot's Vector
            // changes while loads are pending.
            loadDrawLayer(adSlot, new ArrayList<>(layers), 0);
        }
    }

    private void loadDrawLayer(final UnionAdSlot adSlot, final List<AdSetting.Data.As.Wf.So> layers, final int index) {
        // Every layer has failed, so the walk ends with nothing added.
        if (index >= layers.size()) {
            return;
        }
        final AdSetting.Data.As.Wf.So layer = layers.get(index);
        // The layer id serves both as the network key and as the app id lookup; the answer decides
        // whether the walk stops or moves on.
        AdNetworks.load(layer.getId(), AdUnionTool.getAdTool().getAppId(layer.getId()), layer.getSi(), new AdNetworks.Answer() {
            @Override
            public void onLoad(Object ad) {
                // A loaded object of no handled type gives null: nothing is cached, and no further
                // layer is tried, since only onError advances the walk.
                UnionDrawVideoAd drawAd = wrapDrawAd(ad, layer, adSlot);
                if (drawAd != null) {
                    BLogger.d("UAD_LOG", "Draw视频广告位 " + adSlot.getSlotId() + " 预加载成功：" + layer.getId());
                    // computeIfAbsent makes the slot's Vector once; each fill is appended, so
                    // repeated preloads queue several ads for the slot.
                    drawAds.computeIfAbsent(adSlot.getSlotId(), k -> new Vector<>()).add(drawAd);
                }
            }

            @Override
            public void onError(int code, String message) {
                BLogger.d("UAD_LOG", "Draw视频广告位 " + adSlot.getSlotId() + " " + layer.getId() + " 预加载失败 " + code + ":" + message);
                // For layers A, B, C: if A fails and B loads, C is never requested.
                loadDrawLayer(adSlot, layers, index + 1);
            }
        });
    }

    /**
     * Fills the fields shared by every network from the layer, then picks the wrapper constructor
     * by the loaded object's runtime type.
     */
    private static UnionDrawVideoAd wrapDrawAd(Object ad, AdSetting.Data.As.Wf.So layer, UnionAdSlot adSlot) {
        UnionDrawVideoAd.AdInfo adInfo = new UnionDrawVideoAd.AdInfo();
        adInfo.source = layer.getId();
        adInfo.cpm = layer.getCpm();
        adInfo.wfSort = layer.getPos() + "";
        adInfo.validTime = layer.getVt();
        // A fresh random id for each wrapped ad, which AdReporter later sends as requestId.
        adInfo.requestId = UUID.randomUUID().toString();
        if (ad instanceof TTDrawFeedAd) {
            TTDrawFeedAd ttFeedAd = (TTDrawFeedAd) ad;
            adInfo.title = ttFeedAd.getTitle();
            // Multiplied by 1000, so 15 becomes 15000, as in the adx branch below.
            adInfo.duration = ttFeedAd.getVideoDuration() * 1000;
            return new UnionDrawVideoAdImpl(ttFeedAd, adInfo, adSlot);
        }
        if (ad instanceof TTNativeExpressAd) {
            return new UnionDrawVideoAdImpl((TTNativeExpressAd) ad, adInfo, adSlot);
        }
        if (ad instanceof KsDrawAd) {
            // The ks and gdt wrappers also take the slot's scene.
            return new UnionDrawVideoAdImpl((KsDrawAd) ad, adInfo, adSlot.getScene(), adSlot);
        }
        if (ad instanceof NativeUnifiedADData) {
            adInfo.title = ((NativeUnifiedADData) ad).getTitle();
            return new UnionDrawVideoAdImpl((NativeUnifiedADData) ad, adInfo, adSlot.getScene(), adSlot);
        }
        if (ad instanceof LiquidDrawVideoAd) {
            LiquidDrawVideoAd adxDrawAd = (LiquidDrawVideoAd) ad;
            adInfo.title = adxDrawAd.getTitle();
            adInfo.duration = adxDrawAd.getDuration() * 1000;
            return new UnionDrawVideoAdImpl(adxDrawAd, adInfo, adSlot);
        }
        return null;
    }
}
