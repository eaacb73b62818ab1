/*
 * Fills a splash slot from one backup network. loadNextLayer picks the backup from the first
 * network's name and passes it to loadNextLayerById. That method sets the slot to one ad, fills in
 * that network's ids and starts the matching loader with the listener and timeout given at
 * construction. The rewarded-video, retry and preload hooks of WaterfallAdCallback are empty here.
 * isCacheEmpty reports only whether loadNextLayer has been called.
 */
package com.lannevel.union.sdk.waterfall;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;

import java.util.List;

/**
 * 开屏广告 补余加载
 */
public final class SplashAdLoader implements WaterfallAdCallback {
    /**
     * Passed unchanged to every loadSplashAd call.
     */
    private long timeout;
    
    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener listener;
    
    /**
     * Set by loadNextLayer and returned by isCacheEmpty, so isCacheEmpty is true only after one
     * backup load has been started.
     */
    private boolean fallback;
    
    public SplashAdLoader(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener unionSplashAdListener, long timeout) {
        this.adSlot = adSlot;
        this.listener = unionSplashAdListener;
        this.timeout = timeout;
    }
    
    @Override
    public final void retryLoad(String requestTag) {
    
    }
    
    @Override
    public final void onCacheReady(List<String> layers, UnionRewardVideoAd ad) {
    }
    
    @Override
    public final void loadNextLayer(String firstSdkName) {
        fallback = true;
        //  主动补充：首选为 tt 时用 gdt，否则用 tt
        String backupSdkName;
        // The match ignores case, and a null name falls to tt. So "TT" yields gdt, while "gdt" or
        // "ks" yields tt. The first name is then forwarded as the firstId argument.
        if ("tt".equalsIgnoreCase(firstSdkName)) {
            backupSdkName = "__sdk__gdt";
        } else {
            backupSdkName = "__sdk__tt";
        }
        this.loadNextLayerById(backupSdkName, firstSdkName);
    }
    
    @Override
    public final void loadNextLayerById(String sdkName, String firstId) {
        // Without a slot or a listener, no load starts, although loadNextLayer has already set
        // fallback.
        if (adSlot == null || listener == null) {
            return;
        } else {
            Log.d("UAD_LOG", "开屏广告位 " + adSlot.getSlotId() + " 用 " + sdkName + " 补余");
            // The slot is changed in place, so the ad count and ids stay on it after the call.
            adSlot.setAdCount(1);
            if ("__sdk__gdt".equals(sdkName)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
                // Passing null rather than this means no WaterfallAdCallback is handed to the
                // loader.
                GdtAdLoader.loadSplashAd(adSlot, listener, null, firstId, timeout, false);
            } else if ("__sdk__vv".equals(sdkName)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "vv"));
                VvAdLoader.loadSplashAd(adSlot, listener, null, firstId, timeout, false);
            } else {
                // Any name other than the gdt and vv constants ends up here, __sdk__tt included.
                // Only the unit id is set, and the slot keeps its current app id.
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                TtAdLoader.loadSplashAd(adSlot, listener, null, firstId, timeout, false);
            }
        }
    }
    
    @Override
    public final boolean isCacheEmpty() {
        return fallback;
    }
    
    @Override
    public final void startPreload() {
    
    }
}
