/*
 * Drives UnionDrawVideoAdImpl under Robolectric for each SDK ad kind it wraps: tt draw feed, tt
 * express, gdt, ks and adx. It checks what reaches the app and the reporter. One dynamic proxy
 * plays the app's three listener interfaces and logs each callback. A test then fires the
 * listeners stored on the SDK object by hand and compares the logged order with ReportTracker's
 * event names. Timed behaviour, such as the detail animation, the countdown and late cards, is
 * stepped by advancing the main looper clock, and each slot is stocked with one ks draw ad so the
 * preload that exposure starts can be counted.
 */
package com.lannevel.union.sdk.drawvideo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.adnetworks.AdNetworks;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;
import com.lannevel.adx.sdk.tracker.report.ReportTracker;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.TestSdk;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd.AdInfo;
import com.lannevel.union.sdk.UnionDrawVideoAd.CustomItemClickListener;
import com.lannevel.union.sdk.UnionDrawVideoAd.InteractionListener;
import com.lannevel.union.sdk.UnionDrawVideoAd.VideoListener;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdTest {
    /** Every listener call the app got, by method name, and the arguments of the last of each. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Only the last arguments per method name are kept, so rendered() always sees the view of the
     * most recently rendered ad.
     */
    private final Map<String, Object[]> args = new HashMap<>();
    /**
     * A single object implements InteractionListener, VideoListener and CustomItemClickListener,
     * so listen() can cast it to each and all three feed one shared call log.
     */
    private final Object app = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InteractionListener.class, VideoListener.class, CustomItemClickListener.class},
            (p, m, a) -> {
                calls.add(m.getName());
                args.put(m.getName(), a);
                return null;
            });
    private Application context;

    @Before
    public void start() {
        // TestSdk.start gives back the Application the ads are built with.
        context = TestSdk.start();
        // ReportTracker.events is static, so it is emptied here to keep one test's reports out of
        // the next.
        ReportTracker.events.clear();
    }

    /**
     * The request id carries the source so a report can be traced to its ad. Duration is given in
     * milliseconds and read back in seconds: 15000 gives a getVideoDuration of 15.0.
     */
    private static AdInfo info(String source, double durationMs) {
        AdInfo info = new AdInfo();
        info.requestId = "req-" + source;
        info.source = source;
        info.id = "ad-1";
        info.title = "Title";
        info.cpm = "15";
        info.wfSort = "2";
        info.duration = durationMs;
        return info;
    }

    /** A slot whose waterfall has a ks draw ad in stock, for the preload that exposure starts. */
    private static UnionAdSlot slot(String id, int scene) {
        UnionAdSlot slot = new UnionAdSlot(id);
        slot.setScene(scene);
        // Registers a one-entry waterfall for the slot id in the static layer map; the So
        // arguments are used as they are.
        AdPreloadManager.waterfallLayers.put(id, new Vector<>(List.of(new So("ks", id, "p", 1, 0, "8", "0"))));
        // With one stocked ks ad, the preload after exposure ends with exactly one ad, which
        // preloaded() then counts as 1.
        AdNetworks.stock("ks", id, new KsDrawAd());
        return slot;
    }

    private static int preloaded(UnionAdSlot slot) {
        // Gives zero when no preload list exists yet for the slot.
        Vector<?> ads = AdPreloadManager.drawAds.get(slot.getSlotId());
        return ads == null ? 0 : ads.size();
    }

    private TTDrawFeedAd feed(int interactionType, String button) {
        // The last argument is the interaction type. Tests use 3 for an ordinary ad and 4 for an
        // app download, which gets a download listener and the confirm dialog.
        return new TTDrawFeedAd(context, "Game", "Play", button, null, null, null, 15, interactionType);
    }

    /** Gives the ad the app's listeners, as an app does. */
    private UnionDrawVideoAdImpl listen(UnionDrawVideoAdImpl ad) {
        // Listeners are set after construction, yet onRenderSuccess still comes first in the log,
        // so tests read the view from the recorded arguments once this returns.
        ad.setVideoListener((VideoListener) app);
        ad.setCustomItemClickListener((CustomItemClickListener) app);
        ad.setInteractionListener((InteractionListener) app);
        return ad;
    }

    private View rendered() {
        // The first argument of the latest onRenderSuccess is the ad's root view.
        return (View) args.get("onRenderSuccess")[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> reports() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> event : ReportTracker.events) {
            names.add(event.get("event"));
        }
        return names;
    }

    private static Map<String, String> report(int i) {
        return ReportTracker.events.get(i);
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs every posted task that falls due; idle(0)
        // runs only the tasks already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void ttFullLayoutShowsTheAdAnimatesItsDetailRelaysItsEventsAndPreloads() {
        // Scene 0 picks the full layout, with the sliding detail and the action button plus card.
        UnionAdSlot slot = slot("draw-tt-full", 0);
        TTDrawFeedAd tt = feed(3, "查看详情");
        UnionDrawVideoAdImpl ad = listen(new UnionDrawVideoAdImpl(tt, info("tt", 15000), slot));

        View view = rendered();
        assertSame(view, ad.getDrawView());
        assertEquals("Game", text(view, R.id.user_nick_name));
        assertEquals("Game", text(view, R.id.tv_app_name));
        // This button text gets " >" appended in both the button and the card; the download test
        // shows another text kept as given.
        assertEquals("查看详情 >", text(view, R.id.btn_video_ad_action));
        assertEquals("查看详情 >", text(view, R.id.tv_video_ad_action));

        ad.render();
        View detail = view.findViewById(R.id.ll_ad_detail);
        View card = view.findViewById(R.id.rl_ad_detail_card);
        View action = view.findViewById(R.id.btn_video_ad_action);
        // Timeline after render: by 8.5 s the detail has slid to -1000 px and the card shows; by
        // 11.1 s the action button is visible but not selected; by 13.1 s it is selected.
        idle(8500);
        assertEquals(-1000, detail.getTranslationX(), 0);
        assertEquals(View.VISIBLE, card.getVisibility());
        idle(2600);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertFalse(action.isSelected());
        idle(2000);
        assertTrue(action.isSelected());

        // One onAdShow yields both the show and expose reports. Play start yields none, while
        // click, pause, complete and error each yield one.
        tt.adInteractionListener.onAdShow(tt);
        action.performClick();
        tt.videoAdListener.onVideoAdStartPlay(tt);
        tt.videoAdListener.onVideoAdPaused(tt);
        tt.videoAdListener.onVideoAdComplete(tt);
        tt.videoAdListener.onVideoError(1, 2);
        assertEquals(List.of("onRenderSuccess", "onAdShow", "onAdClick", "onVideoAdStartPlay", "onVideoAdPaused",
                "onVideoAdComplete", "onVideoError"), calls);
        assertEquals(List.of("show", "expose", "click", "video_pause", "video_complete", "video_error"), reports());
        // Reports carry the ad's request id, and a video error's message joins the SDK's two
        // codes, as in "1:2".
        assertEquals("req-tt", report(0).get("requestId"));
        assertEquals("1:2", report(5).get("message"));
        // Exposure started a preload that took the one stocked ks ad.
        assertEquals(1, preloaded(slot));
        // No download listener for an ad that is not an app download.
        assertNull(tt.downloadListener);
    }

    @Test
    public void ttCompactLayoutCountsDownRevealsItsCardLateAndConfirmsDownloads() {
        // A started Activity hosts the scene 3 view before its title is clicked to show the
        // dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TTDrawFeedAd tt = feed(3, "b");
        // Scene 1 picks the compact layout, whose description and action label come from resources
        // and fixed text rather than the SDK button text "b".
        listen(new UnionDrawVideoAdImpl(tt, info("tt", 15000), slot("draw-tt-1", 1)));
        View view = rendered();
        assertEquals(context.getString(R.string.ad_draw_reward_desc), text(view, R.id.tv_ad_desc));
        assertEquals("查看详情", text(view, R.id.ad_action));
        tt.videoAdListener.onVideoAdStartPlay(tt);
        // The countdown starts on play start and ticks on the main looper: "15s" at once, then
        // "13s" two seconds later.
        idle(0);
        assertEquals("15s", text(view, R.id.ad_video_time));
        idle(2000);
        assertEquals("13s", text(view, R.id.ad_video_time));
        // A pause stops the countdown.
        tt.videoAdListener.onVideoAdPaused(tt);
        idle(2000);
        assertEquals("13s", text(view, R.id.ad_video_time));

        // Scene 3: a download ad whose card comes 3.5 s after exposure, and whose title asks first.
        UnionAdSlot slot = slot("draw-tt-3", 3);
        TTDrawFeedAd download = feed(4, "b");
        AdInfo info = info("tt", 15000);
        info.appName = "Shop";
        listen(new UnionDrawVideoAdImpl(download, info, slot));
        view = rendered();
        activity.setContentView(view);
        View card = view.findViewById(R.id.adInfoContainer);
        // The card starts hidden and, by the two idles, appears between 3.4 s and 3.6 s after
        // exposure, that is at 3.5 s.
        assertEquals(View.GONE, card.getVisibility());
        assertEquals("立即下载", text(view, R.id.ad_action));
        download.adInteractionListener.onAdShow(download);
        idle(3400);
        assertEquals(View.GONE, card.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, card.getVisibility());

        calls.clear();
        ReportTracker.events.clear();
        // Clicking a download ad's title reports onTitleClick with the interaction type, then asks
        // first. Only the confirmed path goes on to onAdClick, onDownload and one click report;
        // the cancelled path ends in onCancel.
        view.findViewById(R.id.layoutTitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定下载“Shop”吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the button click posted before the title is clicked again.
        idle(0);
        view.findViewById(R.id.layoutTitle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(List.of("onTitleClick", "onAdClick", "onDownload", "onTitleClick", "onCancel"), calls);
        assertArrayEquals(new Object[]{4}, args.get("onTitleClick"));
        assertEquals(List.of("click"), reports());
        assertEquals(1, preloaded(slot));
    }

    @Test
    public void gdtViewFollowsSceneAndDownloadStatusAndRelaysItsEvents() throws Exception {
        // For gdt, scene 0 hides the info container and shows the detail card.
        UnionAdSlot slot = slot("draw-gdt", 0);
        AdInfo info = info("gdt", 15000);
        info.appName = "Fallback";
        listen(new UnionDrawVideoAdImpl(new NativeUnifiedADData("Shop", null, true, 2,
                new NativeUnifiedADAppMiitInfo("Sdk")), info, 0, slot));
        // An app name from the NativeUnifiedADAppMiitInfo wins over adInfo.appName; without that
        // object the impl falls back to adInfo's "Fallback".
        assertEquals("Sdk", text(rendered(), R.id.tv_app_name));
        NativeUnifiedADData gdt = new NativeUnifiedADData("Shop", null, true, 2, null);
        listen(new UnionDrawVideoAdImpl(gdt, info, 0, slot));
        View view = rendered();
        assertEquals(View.GONE, view.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals("Fallback", text(view, R.id.tv_app_name));
        assertEquals("Shop", text(view, R.id.tv_app_desc));
        assertEquals("立即下载", text(view, R.id.tv_video_ad_action));
        // progress feeds the downloading label, so status 4 reads "下载30%".
        gdt.progress = 30;
        // Each row pairs an SDK app status with the label that both the detail button and the
        // info-container action must show after onADStatusChanged.
        Object[][] labels = {{1, "立即打开"}, {4, "下载30%"}, {8, "安装"}, {16, "下载失败，重新下载"}, {0, "立即下载"},
                {2, "查看详情"}};
        for (Object[] label : labels) {
            gdt.appStatus = (int) label[0];
            gdt.eventListener.onADStatusChanged();
            assertEquals(label[1], text(view, R.id.tv_video_ad_action));
            assertEquals(label[1], text(view, R.id.ad_action));
        }

        calls.clear();
        gdt.eventListener.onADExposed();
        view.findViewById(R.id.tv_video_ad_action).performClick();
        // onADError is relayed as onRenderFail and adds no report; load, start and resume add none
        // either.
        gdt.eventListener.onADError(new AdError(7, "bad view"));
        gdt.mediaListener.onVideoLoaded(15);
        gdt.mediaListener.onVideoStart();
        // The 30 ms sleep before the first pause makes its playMs at least 25, measured from
        // onVideoStart in wall-clock time.
        Thread.sleep(30);
        gdt.mediaListener.onVideoPause();
        gdt.mediaListener.onVideoResume();
        gdt.mediaListener.onVideoPause();
        gdt.mediaListener.onVideoCompleted();
        gdt.mediaListener.onVideoError(new AdError(5, "bad"));
        assertEquals(List.of("onAdShow", "onAdClick", "onRenderFail", "onVideoLoad", "onVideoAdStartPlay",
                "onVideoAdPaused", "onVideoAdContinuePlay", "onVideoAdPaused", "onVideoAdComplete", "onVideoError"), calls);
        // The gdt error code 5 fills both arguments of the app's onVideoError, and its report
        // carries code 60009 with "5:bad".
        assertArrayEquals(new Object[]{5, 5}, args.get("onVideoError"));
        assertEquals(List.of("show", "expose", "click", "video_pause", "video_pause", "video_complete", "video_error"),
                reports());
        long played = Long.parseLong(report(3).get("playMs"));
        assertTrue(played + " ms", played >= 25 && played < 5000);
        // The second pause counts from the resume.
        played = Long.parseLong(report(4).get("playMs"));
        assertTrue(played + " ms", played < 5000);
        assertEquals("60009", report(6).get("code"));
        assertEquals("5:bad", report(6).get("message"));
        assertEquals(1, preloaded(slot));

        // Other scenes: the title and action in the info container.
        listen(new UnionDrawVideoAdImpl(new NativeUnifiedADData("Read", null, false, 2, null), info, 2, slot));
        assertEquals("Read", text(rendered(), R.id.ad_title));
        assertEquals("查看详情", text(rendered(), R.id.ad_action));
    }

    @Test
    public void ttExpressRendersAtItsSizeAndRelaysAndReportsItsEvents() {
        UnionAdSlot slot = slot("draw-express", 0);
        // Express ads render themselves, so the impl passes the SDK's view and its 360 x 640 size,
        // as floats, straight to onRenderSuccess.
        TTNativeExpressAd express = new TTNativeExpressAd(context, 360, 640, 3);
        UnionDrawVideoAdImpl ad = listen(new UnionDrawVideoAdImpl(express, info("tt", 15000), slot));
        assertArrayEquals(new Object[]{express.getExpressAdView(), 360f, 640f}, args.get("onRenderSuccess"));
        assertSame(express.getExpressAdView(), ad.getDrawView());

        // Each express callback reaches the app with its arguments unchanged, including the null
        // view and the numbers.
        express.expressInteractionListener.onAdShow(null, 5);
        express.expressInteractionListener.onAdClicked(null, 6);
        express.expressInteractionListener.onRenderFail(null, "bad", 7);
        TTNativeExpressAd.ExpressVideoAdListener video = express.videoAdListener;
        video.onVideoLoad();
        video.onVideoAdStartPlay();
        video.onVideoAdPaused();
        video.onVideoAdContinuePlay();
        video.onProgressUpdate(5, 15);
        video.onVideoAdComplete();
        video.onVideoError(1, 2);
        assertEquals(List.of("onRenderSuccess", "onAdShow", "onAdClick", "onRenderFail", "onVideoLoad",
                "onVideoAdStartPlay", "onVideoAdPaused", "onVideoAdContinuePlay", "onProgressUpdate",
                "onVideoAdComplete", "onVideoError"), calls);
        assertArrayEquals(new Object[]{null, 5}, args.get("onAdShow"));
        assertArrayEquals(new Object[]{null, 6}, args.get("onAdClick"));
        assertArrayEquals(new Object[]{null, "bad", 7}, args.get("onRenderFail"));
        assertArrayEquals(new Object[]{5L, 15L}, args.get("onProgressUpdate"));
        assertArrayEquals(new Object[]{1, 2}, args.get("onVideoError"));
        // Express events give the same report sequence as the draw feed path.
        assertEquals(List.of("show", "expose", "click", "video_pause", "video_complete", "video_error"), reports());
        assertEquals("1:2", report(5).get("message"));
        assertEquals(1, preloaded(slot));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void ksViewIsReportedAtTheScreenSizeInDpAndItsEventsRelayed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionAdSlot slot = slot("draw-ks", 0);
        KsDrawAd ks = new KsDrawAd();
        listen(new UnionDrawVideoAdImpl(ks, info("ks", 15000), 0, slot));
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        assertArrayEquals(new Object[]{ks.getDrawView(activity), screen.widthPixels / screen.density,
                screen.heightPixels / screen.density}, args.get("onRenderSuccess"));

        // The ks SDK uses one listener for both interaction and video events. Its play error
        // carries no codes, so the impl relays 403 for both.
        KsDrawAd.AdInteractionListener sdk = ks.adInteractionListener;
        sdk.onAdShow();
        sdk.onAdClicked();
        sdk.onVideoPlayStart();
        sdk.onVideoPlayPause();
        sdk.onVideoPlayResume();
        sdk.onVideoPlayEnd();
        sdk.onVideoPlayError();
        assertEquals(List.of("onRenderSuccess", "onAdShow", "onAdClick", "onVideoAdStartPlay", "onVideoAdPaused",
                "onVideoAdContinuePlay", "onVideoAdComplete", "onVideoError"), calls);
        assertArrayEquals(new Object[]{403, 403}, args.get("onVideoError"));
        assertEquals(List.of("show", "expose", "click", "video_pause", "video_complete", "video_error"), reports());
        assertEquals("ks", report(5).get("source"));
        assertEquals("403:403", report(5).get("message"));
        assertEquals(1, preloaded(slot));
    }

    @Test
    public void adxRelaysItsWidthAndHeightAndStartsTheVideoOnTheMainThread() throws Exception {
        LiquidDrawVideoAd adx = new LiquidDrawVideoAd(context, "adx-1", "T", 12.5, 300, 500);
        UnionDrawVideoAdImpl ad = listen(new UnionDrawVideoAdImpl(adx, info("adx", 0), slot("draw-adx", 0)));
        // The adx view and its 300 x 500 size go straight to onRenderSuccess.
        assertArrayEquals(new Object[]{adx.getView(), 300f, 500f}, args.get("onRenderSuccess"));

        // render called off the main thread only posts the play start, and the video begins once
        // the main looper runs.
        Thread thread = new Thread(ad::render);
        thread.start();
        thread.join();
        assertFalse(adx.playing);
        idle(0);
        assertTrue(adx.playing);
    }

    @Test
    public void factsComeInSecondsWithDefaultsAndAdsExpireAfterTheirValidTime() throws Exception {
        UnionAdSlot slot = slot("draw-facts", 0);
        AdInfo brief = info("tt", 15000);
        // validTime is in milliseconds: 200 ms, so the 250 ms sleep below leaves this ad expired.
        brief.validTime = 200;
        UnionDrawVideoAdImpl tt = new UnionDrawVideoAdImpl(feed(3, "b"), brief, slot);
        assertTrue(tt.isValid());
        List<UnionDrawVideoAdImpl> others = List.of(
                new UnionDrawVideoAdImpl(new TTNativeExpressAd(context, 1, 1, 3), info("tt", 15000), slot),
                new UnionDrawVideoAdImpl(new KsDrawAd(), info("ks", 15000), 0, slot),
                new UnionDrawVideoAdImpl(new NativeUnifiedADData("t", null, false, 2, null), info("gdt", 15000), 0, slot));
        Thread.sleep(250);
        assertFalse(tt.isValid());
        assertEquals("0", tt.getCacheTime());
        assertEquals(15.0, tt.getVideoDuration(), 0);
        for (UnionDrawVideoAdImpl ad : others) {
            // validTime 0: the 20 minute default.
            assertTrue(ad.isValid());
            assertEquals(15.0, ad.getVideoDuration(), 0);
            assertEquals("ad-1", ad.getId());
            assertEquals("Title", ad.getTitle());
        }
        // adx reads its SDK's facts.
        UnionDrawVideoAdImpl adx = new UnionDrawVideoAdImpl(new LiquidDrawVideoAd(context, "adx-7", "Adx title",
                12.5, 1, 2), info("adx", 99000), slot);
        // adx ignores adInfo's 99000 ms duration and reads 12.5 s from its SDK object.
        assertEquals(12.5, adx.getVideoDuration(), 0);
        assertEquals("adx-7", adx.getId());
        assertEquals("Adx title", adx.getTitle());
        // Without adInfo.
        UnionDrawVideoAdImpl bare = new UnionDrawVideoAdImpl(new KsDrawAd(), null, 0, slot);
        assertEquals("ks", bare.getSource());
        assertNull(bare.source());
        assertEquals("0", bare.getCpm());
        assertEquals("", bare.getWfSort());
        assertEquals("", bare.getId());
        assertEquals(0, bare.getVideoDuration(), 0);
        assertTrue(bare.isValid());
    }

    @Test
    public void releaseStopsTheCountdownAndSilencesTheListeners() {
        TTDrawFeedAd tt = feed(3, "b");
        UnionDrawVideoAdImpl ad = listen(new UnionDrawVideoAdImpl(tt, info("tt", 15000), slot("draw-release", 1)));
        View view = rendered();
        tt.videoAdListener.onVideoAdStartPlay(tt);
        idle(1000);
        assertEquals("14s", text(view, R.id.ad_video_time));
        // release stops the countdown: it reads "14s" after one second and still "14s" three
        // seconds later.
        ad.release();
        idle(3000);
        assertEquals("14s", text(view, R.id.ad_video_time));

        calls.clear();
        // After release the SDK's callbacks no longer reach the app, so the log holds only the
        // second ad's onRenderSuccess.
        tt.adInteractionListener.onAdShow(tt);
        tt.videoAdListener.onVideoAdComplete(tt);
        TTNativeExpressAd express = new TTNativeExpressAd(context, 1, 1, 3);
        ad = listen(new UnionDrawVideoAdImpl(express, info("tt", 0), slot("draw-release-2", 0)));
        ad.release();
        express.expressInteractionListener.onAdClicked(null, 0);
        express.videoAdListener.onVideoAdStartPlay();
        assertEquals(List.of("onRenderSuccess"), calls);
        // Releasing an express ad also destroys the SDK object.
        assertTrue(express.destroyed);
    }

    @Test
    public void releaseWhileTheDetailOrCardAnimatesStopsTheirLaterSteps() {
        UnionAdSlot slot = slot("draw-release-anim", 0);
        // Released before the detail animation has begun.
        UnionDrawVideoAdImpl ad = listen(new UnionDrawVideoAdImpl(feed(3, "b"), info("tt", 15000), slot));
        ad.render();
        ad.release();
        // Released once the detail has slid out, with the action button's steps waiting and the card
        // closing, as when the app scrolls past the ad.
        ad = listen(new UnionDrawVideoAdImpl(feed(3, "b"), info("tt", 15000), slot));
        View view = rendered();
        ad.render();
        idle(8500);
        // Closing the card at 8.5 s and then releasing leaves the action button hidden 6 s later,
        // past the 11.1 s and 13.1 s steps seen in the first test.
        view.findViewById(R.id.iv_close).performClick();
        ad.release();
        idle(6000);
        assertEquals(View.GONE, view.findViewById(R.id.btn_video_ad_action).getVisibility());
    }

    @Test
    public void downloadAdsReportStartAndFinishOnceAndInstallAnExistingApk() throws Exception {
        // The impl looks for the package name plus ".apk" in the app's external Downloads folder;
        // this file makes the install step reachable.
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.shop.apk");
        // The non-short-circuit | runs both calls, so the check passes if either the folder or the
        // file was newly made.
        assertTrue(apk.getParentFile().mkdirs() | apk.createNewFile());
        AdInfo info = info("tt", 0);
        info.packageName = "com.shop";
        TTDrawFeedAd full = feed(4, "立即下载");
        TTDrawFeedAd compact = feed(4, "b");
        TTNativeExpressAd express = new TTNativeExpressAd(context, 1, 1, 4);
        listen(new UnionDrawVideoAdImpl(full, info, slot("draw-dl", 0)));
        // Other button texts are shown as they are.
        assertEquals("立即下载", text(rendered(), R.id.btn_video_ad_action));
        listen(new UnionDrawVideoAdImpl(compact, info, slot("draw-dl-2", 2)));
        listen(new UnionDrawVideoAdImpl(express, info, slot("draw-dl-3", 0)));
        // The full, compact and express download paths are held to the same rule.
        for (TTAppDownloadListener sdk : List.of(full.downloadListener, compact.downloadListener,
                express.downloadListener)) {
            ReportTracker.events.clear();
            // Repeated progress and finish callbacks give one download_start and one
            // download_finish, and the finish starts exactly one installer intent for the existing
            // apk.
            sdk.onDownloadActive(100, 10, "f", "Shop");
            sdk.onDownloadActive(100, 50, "f", "Shop");
            sdk.onDownloadFinished(100, "f", "Shop");
            sdk.onDownloadFinished(100, "f", "Shop");
            assertEquals(List.of("download_start", "download_finish"), reports());
            Intent install = shadowOf(context).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(apk.getAbsolutePath(), install.getData().getPath());
            // FLAG_ACTIVITY_NEW_TASK is required because the installer is started from the
            // Application context, not an Activity.
            assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertNull(shadowOf(context).getNextStartedActivity());
        }
        // No file, no installer.
        AdInfo gone = info("tt", 0);
        gone.packageName = "com.gone";
        TTDrawFeedAd missing = feed(4, "b");
        listen(new UnionDrawVideoAdImpl(missing, gone, slot("draw-dl-4", 0)));
        missing.downloadListener.onDownloadFinished(100, "f", "Gone");
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
