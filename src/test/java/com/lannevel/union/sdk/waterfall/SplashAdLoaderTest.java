/*
 * Checks splash fallback between the tt and gdt layers of a two-layer waterfall configured through
 * TestSdk.start. A load that ends without fill moves on once to the other network. It repoints the
 * slot's unit and app ids to that layer and delivers the ad through onSplashAdLoad. A second
 * failure ends in onError with AdNetworks.NO_FILL.
 */
package com.lannevel.union.sdk.waterfall;

import static org.junit.Assert.assertEquals;

import com.adnetworks.AdNetworks;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;
import com.lannevel.union.sdk.TestSdk;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.TtAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdLoaderTest {
    /**
     * Listener callbacks as short strings, in order.
     */
    private final List<String> events = new ArrayList<>();
    private final UnionSplashAd.UnionSplashAdListener listener = new UnionSplashAd.UnionSplashAdListener() {
        @Override
        public void onError(int code, String message) {
            events.add("error " + code);
        }

        @Override
        public void onSplashAdLoad(UnionSplashAd ad) {
            events.add("load " + ad.getSource());
        }
    };

    private static UnionAdSlot splashSlot(String slotId) {
        TestSdk.start(new AdSetting.Data.As(slotId, new AdSetting.Data.As.Wf(0, 1, Arrays.asList(
                new So("tt", slotId + "-tt", "p", 1, 0, "10", "0"),
                new So("gdt", slotId + "-gdt", "p", 2, 0, "10", "0")))));
        UnionAdSlot slot = new UnionAdSlot(slotId);
        // The layer that fills overwrites this, as the getUnitId assertions show.
        slot.setUnitId("first-unit");
        return slot;
    }

    @Test
    public void ttWithoutFillFallsBackToGdtOnce() {
        UnionAdSlot slot = splashSlot("splash-gdt");
        AdNetworks.stock("gdt", "splash-gdt-gdt", "gdt splash");

        // tt has no stock, so the loader falls back to gdt, whose stocked ad loads.
        TtAdLoader.loadSplashAd(slot, listener, new SplashAdLoader(slot, listener, 3000), "tt", 3000, false);

        assertEquals(Arrays.asList("load gdt"), events);
        assertEquals("splash-gdt-gdt", slot.getUnitId());
        assertEquals("gdt-app", slot.getAppId());

        // The backup has no fill: the second no fill ends in onError.
        SplashAdLoader loader = new SplashAdLoader(slot, listener, 3000);
        TtAdLoader.loadSplashAd(slot, listener, loader, "tt", 3000, false);
        assertEquals(Arrays.asList("load gdt", "error " + AdNetworks.NO_FILL), events);
    }

    @Test
    public void otherNetworksFallBackToTt() {
        UnionAdSlot slot = splashSlot("splash-tt");
        AdNetworks.stock("tt", "splash-tt-tt", "tt splash");
        SplashAdLoader loader = new SplashAdLoader(slot, listener, 3000);

        // A failed ks layer falls back to tt.
        loader.loadNextLayer("ks");

        assertEquals(Arrays.asList("load tt"), events);
        assertEquals("splash-tt-tt", slot.getUnitId());
    }
}
