/*
 * Runs the union SDK end to end in one Robolectric test that prints each step: init with network
 * app ids and the ADX slot settings, a reward waterfall that preloads into AdPreloadManager's
 * cache, a tt splash that falls back to gdt, and a preloaded tt draw ad that is shown, exposed and
 * clicked in an activity. It ends with a bitmap masked by a MaskElement parsed from XML. The steps
 * share static state (AdNetworks' stocked ads, AdPreloadManager's maps, ReportTracker's events),
 * so later reads depend on earlier writes. Native graphics mode makes the pixel reads real.
 */
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import com.adnetworks.AdNetworks;
import com.app.engine.context.LayoutContext;
import com.app.engine.elements.HostView;
import com.app.engine.elements.MaskElement;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;
import com.lannevel.adx.sdk.tracker.report.ReportTracker;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.TtAdLoader;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.waterfall.SplashAdLoader;
import com.lannevel.union.sdk.waterfall.WaterfallRewardVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The SDK as an app uses it, under Robolectric: run with {@code mvn -B -Pexample test}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        // Start the SDK with each network's app id and the ADX setting of three slots.
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> appIds = new HashMap<>();
        // Each id is the network name plus "-app-id": "tt" gives "tt-app-id", which the first
        // print reads back through getAppId.
        for (String network : new String[]{"tt", "gdt", "ks", "adx"}) {
            appIds.put(network, network + "-app-id");
        }
        AdUnionTool.getAdTool().init(app, appIds);
        // Each As pairs a slot id with its layers in the order listed; that slot id is also the
        // key later used for AdPreloadManager's maps and for each UnionAdSlot.
        As reward = new As("reward-1", new Wf(0, 1, Arrays.asList(new So("gdt", "gdt-reward", "p1", 1, 0, "30", "0"),
                new So("ks", "ks-reward", "p2", 2, 0, "20", "0"), new So("tt", "tt-reward", "p3", 3, 0, "10", "0"))));
        As splash = new As("splash-1", new Wf(0, 1, Arrays.asList(new So("tt", "tt-splash", "p1", 1, 0, "10", "0"),
                new So("gdt", "gdt-splash", "p2", 2, 0, "8", "0"))));
        As draw = new As("draw-1", new Wf(0, 1, Arrays.asList(new So("tt", "tt-draw", "p1", 1, 0, "15", "0"))));
        AdTool.getAdTool().getAdxManager().setAdSetting(new AdSetting(new AdSetting.Data(Arrays.asList(reward, splash, draw))));
        System.out.println("1. SDK started: tt app id " + AdUnionTool.getAdTool().getAppId("tt"));

        // The networks: the first two reward layers have no fill, the third has an ad.
        AdNetworks.stock("tt", "tt-reward", "tt reward video");
        AdNetworks.stock("gdt", "gdt-splash", "gdt splash");

        // The reward waterfall over the slot's layers, preloading into the cache.
        AdPreloadManager.waterfallLayers.put("reward-1", new Vector<>(reward.wf.so));
        UnionAdSlot rewardSlot = new UnionAdSlot("reward-1");
        // When preloading, NetworkAdLoader caches a fill instead of calling onRewardVideoAdLoad.
        // rewardSlot never sets rty_cn, so it stays 0 and the fill lands in cacheLayers, not
        // cacheLayersExtra.
        new WaterfallRewardVideoAd(rewardSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println("   reward error " + code + " " + message);
            }

            @Override
            public void onRewardVideoAdLoad(UnionRewardVideoAd ad) {
                System.out.println("   reward loaded from " + ad.getSource());
            }
        }, true, null).loadNextLayer("request-1");
        // Polls every 10 ms, at most 500 times (about 5 seconds), until a fill is cached under
        // "reward-1". It ends at once if the load has already cached the fill. If nothing is ever
        // cached, get returns null on the next line and the test fails there.
        for (int i = 0; i < 500 && !AdPreloadManager.cacheLayers.containsKey("reward-1"); i++) {
            Thread.sleep(10);
        }
        UnionRewardVideoAd cached = AdPreloadManager.cacheLayers.get("reward-1").get(0);
        System.out.println("2. reward waterfall filled by " + cached.getSource() + " (unit " + rewardSlot.getUnitId()
                + ", cpm " + rewardSlot.getCpm() + "); cache holds " + AdPreloadManager.cacheLayers.get("reward-1").size() + " ad(s)");

        // A splash whose tt load has no fill ends on the gdt backup.
        UnionAdSlot splashSlot = new UnionAdSlot("splash-1");
        // Set before the load, because the network is asked for adSlot.getUnitId(). The print in
        // onSplashAdLoad shows the unit held when the fill arrives.
        splashSlot.setUnitId("tt-splash");
        UnionSplashAd.UnionSplashAdListener splashListener = new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println("3. splash error " + code + " " + message);
            }

            @Override
            public void onSplashAdLoad(UnionSplashAd ad) {
                System.out.println("3. splash loaded from " + ad.getSource() + " (unit " + splashSlot.getUnitId() + ")");
            }
        };
        // The SplashAdLoader passed as the waterfall callback is what lets a tt no-fill go on to
        // the next layer. 3000 is given both to it and as the load timeout.
        TtAdLoader.loadSplashAd(splashSlot, splashListener, new SplashAdLoader(splashSlot, splashListener, 3000), "tt", 3000, false);

        // A tt self-rendered draw ad, preloaded for the slot, shown in an activity and clicked.
        TTDrawFeedAd ttAd = new TTDrawFeedAd(app, "Draw game", "A game to play", "查看详情", null, null, null, 15, 3);
        // Two ads are stocked for tt-draw. The preload takes the first, and the second is expected
        // to be preloaded once the first is exposed, as the last draw print checks.
        AdNetworks.stock("tt", "tt-draw", ttAd);
        AdNetworks.stock("tt", "tt-draw", new TTDrawFeedAd(app, "Next game", "Another game", "立即下载", null, null, null, 12, 4));
        AdPreloadManager.waterfallLayers.put("draw-1", new Vector<>(draw.wf.so));
        UnionAdSlot drawSlot = new UnionAdSlot("draw-1");
        AdPreloadManager.getInstance().preloadDrawAdWf(drawSlot);
        // Read right after preloadDrawAdWf without polling, so the test relies on the ad being
        // stored by the time the preload returns. remove(0) takes the ad out of the list, so a
        // later get(0) sees the next one.
        UnionDrawVideoAd drawAd = AdPreloadManager.drawAds.get("draw-1").remove(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        drawAd.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                System.out.println("   draw ad shown");
            }

            @Override
            public void onAdClick(View view, int type) {
                System.out.println("   draw ad clicked");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                System.out.println("   draw ad render failed " + code + " " + message);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                System.out.println("4. draw ad \"" + drawAd.getTitle() + "\" rendered: " + view.getClass().getSimpleName());
            }
        });
        View drawView = drawAd.getDrawView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(drawView);
        drawAd.render();
        // The tt SDK reports the exposure, as it would once the view is on screen; the user taps
        // the action button.
        ttAd.adInteractionListener.onAdShow(ttAd);
        drawView.findViewById(R.id.tv_video_ad_action).performClick();
        System.out.println("5. tracker events:");
        for (Map<String, String> event : ReportTracker.events) {
            System.out.println("   " + event.get("event") + " " + event.get("source") + " cpm " + event.get("cpm"));
        }
        // get(0) now sees the ad stored after the remove above, which should be the second stocked
        // ad.
        System.out.println("   next draw ad preloaded on exposure: \"" + AdPreloadManager.drawAds.get("draw-1").get(0).getTitle() + "\"");

        // A HostView's bitmap masked by a Mask element parsed from XML.
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A new ARGB_8888 bitmap starts fully transparent, so the mask is opaque black for x below
        // 50 and transparent from 50 to 99.
        Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 100; y++) {
                mask.setPixel(x, y, Color.BLACK);
            }
        }
        // Written to the files folder because the XML's src is relative and ImageLoader resolves a
        // relative path under getFilesDir(). PNG ignores the quality 100.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "mask.png"))) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HostView owner = new HostView(app, red);
        MaskElement element = new MaskElement(new LayoutContext(app), owner);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<Mask src=\"mask.png\" xfermode=\"dst_in\"/>"));
        // Moves the parser onto the Mask start tag so its attributes can be read.
        parser.nextTag();
        System.out.println("6. mask parsed: " + element.parseElement(parser, ""));
        element.draw();
        Bitmap masked = element.getMaskedBitmap();
        // Under DST_IN the result alpha is the destination's alpha times the mask's. If the red
        // bitmap is the destination, the sample at x 25 should be opaque red #FFFF0000 and the one
        // at x 75 fully transparent.
        System.out.printf("   left pixel #%08X, right pixel #%08X%n", masked.getPixel(25, 50), masked.getPixel(75, 50));
    }
}
