/*
 * Wraps one loaded draw-video ad from one of four networks behind the UnionDrawVideoAd interface:
 * "tt" (as a feed or an express ad), "ks", "adx" or "gdt". The constructor that is called fixes
 * sourceName and sets one ad field, and most accessors pick their branch by testing both.
 * setInteractionListener builds or requests the ad view for that source and scene, then hands it
 * to the listener's onRenderSuccess; getDrawView returns the same view, and render starts adx
 * playback or the tt feed detail animation. Network callbacks are forwarded to interactionListener
 * and videoListener and reported through AdReporter, and each exposure asks AdPreloadManager to
 * preload for adSlot. All callback sets share the play-timing state (playStartTime,
 * remainingVideoTime and the static countDownTimer), and release clears views, timers, pending
 * handler steps and listeners.
 */
package com.lannevel.union.sdk.drawvideo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.install.ApkInstallHelper;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one ad. The fields for the other sources stay null, so a null check on the
 * source's own ad field is enough to tell the tt feed and tt express variants apart.
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Wall-clock milliseconds at construction, which every constructor sets. getCacheTime and
     * isValid both measure the ad's age from this value.
     */
    private long createTime = 0;

    /**
     * The view built by setInteractionListener for the tt feed and gdt sources. getDrawView
     * returns it for those two sources, so it is null before that call and again after release.
     */
    private View drawView;

    /**
     * One of "tt", "ks", "adx" or "gdt", set by the constructor and never changed. The tt value
     * covers both feed and express ads, which differ by whether ttFeedAd or ttExpressAd is
     * non-null.
     */
    private String sourceName;
    private TTNativeExpressAd ttExpressAd;
    private TTDrawFeedAd ttFeedAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;

    private NativeUnifiedADData gdtAdData;
    /**
     * Holds the gdt layout's views. The media, exposure and status callbacks registered in
     * createGdtView write into it when they fire, and release sets it to null.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Used by the tt feed branch when scene is 1, 2 or 3. The scene-1 countdown ticks for that
     * branch write its ad_video_time label.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    KSDrawVideoAdViewHolder ksViewHolder;

    /**
     * Used by the tt feed branch for every scene other than 1, 2 and 3. render and the close
     * button animate its detail card and its floating action button.
     */
    DrawVideoAdViewHolder drawViewHolder;
    InteractionListener interactionListener;
    VideoListener videoListener;
    AdInfo adInfo;
    /**
     * Layout mode supplied by the caller. The tt feed and gdt code branch on 0, 1 and 3 and on
     * "not 1, 2 or 3". It comes from adSlot or from a constructor argument; the express and adx
     * constructors leave it at 0.
     */
    int scene;
    UnionAdSlot adSlot;
    /**
     * Slide animation for the tt feed detail block, rebuilt on each render. release removes its
     * listeners before cancelling it.
     */
    private Animator detailAnimator;
    /**
     * Runs the action button's delayed steps after the detail animation starts; release() drops
     * those still waiting.
     */
    private Handler detailHandler;
    /**
     * Static, so every instance shares one timer. Starting a countdown in any ad cancels the one
     * in progress, and release in any ad stops it. Each timer ticks every 1000 ms and writes the
     * seconds left into its own holder's ad_video_time label.
     */
    static CountDownTimer countDownTimer;
    /**
     * Set on each play start and resume and zeroed on pause, so each pause report covers only the
     * time since the last start or resume callback.
     */
    long playStartTime = 0;
    /**
     * Milliseconds the countdown still has to run. It is set to adInfo.duration on play start and
     * lowered by 1000 on each tick, and a resume builds a new timer from it. With a duration of
     * 15000 and six ticks before a pause, the resume starts a 9000 ms timer.
     */
    long remainingVideoTime;
    /**
     * Told about a title tap and about the dialog's cancel or download choice. Each use checks it
     * for null, since release clears it.
     */
    CustomItemClickListener customItemClickListener;


    /**
     * Only this constructor reads scene from adSlot, so adSlot must be non-null here. The others
     * take scene as an argument or leave it at 0.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ttFeedAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.sourceName = "tt";
        this.ttFeedAd = ttFeedAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * Express variant of the tt source. scene is not read and stays 0, because the express path in
     * setInteractionListener never branches on it.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.sourceName = "tt";
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * The caller's scene decides whether the ks play callbacks run the countdown, which happens
     * only in scene 1.
     */
    public UnionDrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.sourceName = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * The adx ad renders, plays and reports through its own object. scene stays 0 because no adx
     * branch reads it.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd adxDrawAd, AdInfo adInfo, UnionAdSlot adSlot) {
        this.sourceName = "adx";
        this.adxDrawAd = adxDrawAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * scene picks the gdt layout variant in createGdtView: 0 shows the detail card, 1 shows the
     * reward text and countdown, and 3 shows the info card that slides in after a delay.
     */
    public UnionDrawVideoAdImpl(NativeUnifiedADData gdtAdData, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        sourceName = "gdt";
        this.gdtAdData = gdtAdData;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    /**
     * Scales dp by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel. For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px.
     */
    private static int dpToPx(Context c, float dp) {
        float density = c.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * Inflates the gdt layout, fills it by scene and binds the clickable and creative views to the
     * ad. For pattern type 2 it also attaches the video player, and it registers the event
     * listener that reports exposure and clicks and relabels the action text as the app status
     * changes. It returns null only for a null ad; errors while filling or binding are logged, and
     * the view is still returned.
     */
    private View createGdtView(NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        Context context = AdUnionTool.getAdTool().getContext();
        // Inflated with a null parent, so the caller that adds drawView to its container decides
        // the layout params.
        View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(convertView);
        // An exception anywhere in this block skips the rest of it, including bindAdToView. The
        // media and event listeners after the catch are still set, and the partly filled view is
        // returned.
        try {
            // In scene 3 the info card starts hidden; onADExposed slides it in later.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the countdown label only when adInfo carries a positive duration. That
            // same duration is what the video start callback counts down.
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.duration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                // Other scenes hide the countdown and show the ad's title where scene 1 shows the
                // reward text.
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(ad.getTitle());
            }
            // Both lists go to bindAdToView below, and the scene branch decides which views go
            // into each.
            List<View> clickables = new ArrayList<>();
            List<View> creatives = new ArrayList<>();
            // Scene 0 uses the detail card. The app name comes from getAppMiitInfo() and falls
            // back to adInfo.appName when that info is null or the name is empty.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String title = "";
                if (ad.getAppMiitInfo() != null) {
                    title = ad.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(title) && adInfo != null) {
                    title = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(title);
                gdtViewHolder.tv_app_desc.setText(ad.getTitle());
                // The label here follows isAppAd at bind time; onADStatusChanged relabels it later
                // as the download state moves.
                gdtViewHolder.tv_video_ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creatives.add(gdtViewHolder.iv_app_icon);
                clickables.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context)
                        .load(ad.getIconUrl())
                        .into(gdtViewHolder.iv_app_icon);
                // The close icon only hides the card. Nothing is reported, and the card is not
                // shown again by this code.
                gdtViewHolder.iv_close.setOnClickListener(v -> gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE));
            } else {
                gdtViewHolder.ad_title.setText(ad.getTitle());
                gdtViewHolder.ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // For every scene but 0, adInfo must be non-null at this point, or the catch below
                // ends the block before bindAdToView. The icon URL is stored on the adInfo that
                // the download dialog receives.
                adInfo.iconUrl = ad.getIconUrl();
                // Non-app ads bind the title row as a creative view. App ads instead open a
                // confirmation dialog from the title row, so a tap on the title does not go
                // straight to the network.
                if (!ad.isAppAd()) {
                    creatives.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(v -> {
                        // A new dialog is built on every title tap, but it is shown below only
                        // while the current activity is alive.
                        Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                            @Override
                            public void onCancel() {
                                if (customItemClickListener != null){
                                    customItemClickListener.onCancel();
                                }
                            }

                            @Override
                            public void onDownload() {
                                // Choosing download replays a tap on layoutAction, which is in
                                // clickables, so the network handles it like a direct tap on the
                                // action button.
                                gdtViewHolder.layoutAction.performClick();
                                if (customItemClickListener != null){
                                    customItemClickListener.onDownload();
                                }
                            }
                        }, adInfo);
                        if (customItemClickListener != null){
                            // Passes the ad's pattern type to the caller; the tt title tap passes
                            // its interaction type to the same callback.
                            customItemClickListener.onTitleClick(ad.getAdPatternType());
                        }

                        // Showing a dialog on a destroyed or finishing activity fails, so in those
                        // cases the built dialog is dropped without being shown.
                        if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                            dialog.show();
                        }

                    });

                }
                // The action row is clickable in every scene except 0, whatever the ad type.
                clickables.add(gdtViewHolder.layoutAction);
            }
            // Binds the filled lists to layout_container_ad, with null in place of layout params.
            ad.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickables, creatives);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }

        // Only pattern type 2 gets a media view and video callbacks. For any other type,
        // videoListener receives no video events from this ad.
        if (ad.getAdPatternType() == 2) {
            // 视频广告，绑定MediaView
            VideoOption.Builder builder = new VideoOption.Builder();
            // Plays automatically, with sound in the feed and muted on the detail page, and
            // without the SDK's own progress bar.
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            ad.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    // The duration argument is ignored. The countdown takes its length from
                    // adInfo.duration instead.
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }

                    // 计时器计时
                    if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                        // Any running timer is cancelled and dropped first, including one started
                        // by another instance, because the field is static. A fresh full-length
                        // countdown then starts.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // adInfo.duration is in milliseconds, the same value getVideoDuration
                        // divides by 1000; 15000 starts the label at about 15s.
                        remainingVideoTime = (long)adInfo.duration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                try{
                                    // A resume restarts from this running estimate, not from the
                                    // player's actual position.
                                    remainingVideoTime = remainingVideoTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        // Whole seconds by integer division, so 14600 ms left
                                        // shows as 14s.
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the milliseconds played since the last start or resume. For example,
                    // a resume at 10000 and a pause at 16500 report 6500.
                    AdReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    // 停止计时
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // The timer is cancelled but the reference is kept. The resume callback
                    // cancels it again and replaces it.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                }

                @Override
                public void onVideoResume() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // 恢复计时
                    BLogger.d("UAD_LOG", "onVideoResume");
                    // The timer is replaced rather than restarted, because CountDownTimer.start()
                    // always runs again from its full original length. The new timer runs for
                    // remainingVideoTime instead.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Zero means the countdown used up its time or never started, for example
                    // outside scene 1, so no timer is created.
                    if (remainingVideoTime > 0) {
                        countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                try{
                                    remainingVideoTime = remainingVideoTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // Completion is reported once here, and the label is set to 0s whatever the
                    // countdown last wrote.
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    // Reports with the fixed code 60009, the "gdt" tag and the network's code and
                    // message joined as "code:msg".
                    AdReporter.reportVideoError(adInfo.requestId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }
            });
        }
        // Set after binding and for every pattern type, so image and video ads both report
        // exposure and clicks.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    // The gdt callback carries no view or type, so the listener receives null and
                    // 0.
                    interactionListener.onAdShow(null, 0);
                }
                //上报展示
                AdReporter.reportShow(adInfo);
                // Show and expose are both reported for the same event, followed by a preload
                // request for the same adSlot.
                AdReporter.reportExpose(adInfo);

                AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);

                // 悬浮卡广告出现逻辑
                final RelativeLayout adInfoContainer = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                // adInfoContainer is read when the exposure fires, so after release has cleared
                // gdtViewHolder it is null and nothing is scheduled.
                try {
                    if (adInfoContainer != null) {
                        if (scene == 3) {
                            // In scene 3 the card appears 3000 ms after exposure plus another 500
                            // ms, then slides for 400 ms, finishing about 3.9 s after exposure.
                            adInfoContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adInfoContainer != null) {
                                        // Moves from one full height of the view below its place
                                        // (y = 1 relative to itself) to y = 0; x stays 0.
                                        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                                0, Animation.RELATIVE_TO_SELF, 0,
                                                Animation.RELATIVE_TO_SELF, 1,
                                                Animation.RELATIVE_TO_SELF, 0);
                                        translateAnimation.setDuration(400);
                                        adInfoContainer.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The card becomes visible in the same step that
                                                // starts the slide, so the movement is what brings
                                                // it into view.
                                                adInfoContainer.setVisibility(View.VISIBLE);
                                                adInfoContainer.startAnimation(translateAnimation);
                                            }
                                        }, 500);
                                    }
                                }
                            }, 3000);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    // The click arrives with null and 0 because the gdt callback carries no view
                    // or type.
                    interactionListener.onAdClick(null, 0);
                }
                AdReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {

                if (interactionListener != null) {
                    // Forwarded to the listener as a render failure; nothing goes to AdReporter.
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                // For app ads, both action texts are relabelled from the app status. Status 0 or
                // 32 gives the download text, 1 the open text, 4 the download percent, 8 the
                // install text, 16 the retry text, and any other value the landing text. Non-app
                // ads get the landing text on ad_action only.
                try {
                    if (ad.isAppAd()) {
                        switch (ad.getAppStatus()) {
                            case 0:
                            case 32:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1:
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            case 4:
                                // Built from getProgress() at the time of this callback, so a
                                // progress of 37 shows the download text followed by 37%.
                                gdtViewHolder.ad_action.setText("下载" + ad.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + ad.getProgress() + "%");
                                break;
                            case 8:
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16:
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            default:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                        }
                    } else {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    }
                } catch (Exception e) {

                }
            }
        });
        return convertView;
    }


    /**
     * Destroys only the gdt and tt feed ads. The express, adx and ks ads are handled by release,
     * which this method does not call.
     */
    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttFeedAd != null) {
            ttFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    /**
     * Age as whole seconds in text. For example, 125400 ms since construction gives "125".
     */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * Falls back to "0" only when adInfo is null. A present adInfo returns its cpm as it is, even
     * if that is null.
     */
    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }

    /**
     * For tt, a feed ad returns the view built in setInteractionListener and an express ad returns
     * the SDK's view. ks asks the SDK for a view against the current activity on each call, and
     * gdt returns the stored view. Returns null when no branch matches.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        if ("tt".equalsIgnoreCase(sourceName) && ttFeedAd != null) {
            return drawView;
        }
        if ("tt".equalsIgnoreCase(sourceName) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if ("ks".equalsIgnoreCase(sourceName) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if("gdt".equalsIgnoreCase(sourceName) && gdtAdData != null){
            return drawView;
        }
        return null;
    }

    /**
     * adx reads its id from the ad object, and every other source reads adInfo.id. An empty string
     * is returned when nothing matches, including when adInfo is null.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.id;
        }
        if ("ks".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.id;
        }
        if ("gdt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    /**
     * -1 stands for a missing adInfo.
     */
    @Override
    public int getProType() {
        return adInfo == null ? -1 : adInfo.proType;
    }

    @Override
    public String getSource() {
        return sourceName;
    }

    /**
     * Same source rule as getId: adx asks its ad object, the others read adInfo.title, and the
     * fallback is an empty string.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * adx returns its ad's own duration unchanged. The others convert adInfo.duration from
     * milliseconds to seconds, so 15000 gives 15.0.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.duration / 1000.0d;
        }
        if ("ks".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.duration / 1000.0d;
        }
        if ("gdt".equalsIgnoreCase(sourceName) && adInfo != null) {
            return adInfo.duration / 1000.0d;
        }
        return 0;
    }

    /**
     * Empty when adInfo is null.
     */
    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // 默认有效期20分钟
        long validTime = (adInfo != null && adInfo.validTime > 0) ? adInfo.validTime : 1200000L;
        // A positive adInfo.validTime in milliseconds overrides the default, while zero, a
        // negative value or a missing adInfo uses it. With the default, an ad created 19 minutes
        // ago is valid and one exactly 20 minutes old is not, because the test is strict.
        return System.currentTimeMillis() - createTime < validTime;
    }

    /**
     * Tears down in this order: the network ads, the view holders and view, the detail animator,
     * pending handler steps, the shared countdown and the listeners. The tt feed and ks ads are
     * only dropped, not destroyed. Callbacks that arrive afterwards find null listeners. Stopping
     * the static countdown also stops one started by another instance.
     */
    @Override
    public void release() {
        if(adxDrawAd!=null){
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if(ttFeedAd!=null){
            ttFeedAd = null;
        }
        if(ttExpressAd != null){
            ttExpressAd.destroy();
        }
        if(ksDrawAd!=null){
            ksDrawAd = null;
        }
        // A closing card's end callback would read drawViewHolder, so it is dropped first.
        if (drawViewHolder != null) {
            // Clearing the listener before cancel matters because ViewPropertyAnimator's cancel
            // still delivers the end callback to a listener that is attached.
            drawViewHolder.rl_ad_detail_card.animate().setListener(null).cancel();
        }
        drawViewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            // Listeners are removed before cancel because Animator.cancel() calls onAnimationEnd,
            // which reads drawViewHolder, and that holder is already null.
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (detailHandler != null) {
            // A null token removes every pending runnable and message, here the button steps
            // posted for 3000 ms and 5000 ms.
            detailHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    /**
     * Starts playback for adx, posted to the main looper, and for a tt feed ad outside scenes 1 to
     * 3 replays the detail slide-in. Other sources and scenes do nothing. The tt branch needs
     * setInteractionListener to have built drawViewHolder first.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            // Posted so that startVideo runs on the main thread, whatever thread calls render.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });

            return;
        }
        if ("tt".equalsIgnoreCase(sourceName) && ttFeedAd != null) {
            if (scene != 1 && scene != 2 && scene != 3) {
                // Cancelling the old animator runs its end callback while the listener is still
                // attached; the visibility and position resets below come after it.
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                // Resets the starting state: button hidden and unselected, card hidden and parked
                // at x = -1000, and the detail block at x = 0.
                drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawViewHolder.rl_ad_detail_card.clearAnimation();
                drawViewHolder.ll_ad_detail.setTranslationX(0);
                drawViewHolder.ll_ad_detail.clearAnimation();
                drawViewHolder.btn_video_ad_action.setSelected(false);
                // The draw_video_detail_anim resource sets the motion and length of this
                // animation, which targets ll_ad_detail.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Created on the first animation start with the looper of the current
                        // thread, then reused, so release can clear every pending step through one
                        // handler.
                        if (detailHandler == null) {
                            detailHandler = new Handler();
                        }
                        // The action button appears 3000 ms after the slide starts and is selected
                        // at 5000 ms. Both steps read drawViewHolder when they run.
                        detailHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                        detailHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                drawViewHolder.btn_video_ad_action.setSelected(true);
                            }
                        }, 5000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the detail slide ends, the card becomes visible and slides from x =
                        // -1000 to 0 over 300 ms.
                        drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        drawViewHolder.rl_ad_detail_card.animate()
                                .translationX(0)
                                .setDuration(300)
                                .start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                detailAnimator.start();
            }
        }
    }

    /**
     * Only the gdt ad is resumed; the other sources ignore this call.
     */
    @Override
    public void resume() {
        if(gdtAdData != null){
            gdtAdData.resume();
        }
    }

    /**
     * Callbacks that are already registered read the field when they fire, so reports made after
     * this call use the new adInfo.
     */
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    /**
     * Builds or requests the view for the source and reports it through onRenderSuccess. adx and
     * tt express render through their SDKs and report later, tt feed and gdt build a view here and
     * report it at once as 0 by 0, and ks reports the SDK view at once with the screen size in dp.
     * Once a non-null listener is stored, later calls return immediately, so the view is built
     * once.
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        if (interactionListener != null) {
            return;
        }
        interactionListener = listener;
        if ("adx".equalsIgnoreCase(sourceName) && adxDrawAd != null) {
            // For adx only render success is passed on; the show, click and failure callbacks are
            // empty here.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }
            });
            // render() on the adx ad is what later leads to the onRenderSuccess above.
            adxDrawAd.render();
            return;
        }
        if ("tt".equalsIgnoreCase(sourceName) && ttFeedAd != null) {
            View convertView = null;
            // Scenes other than 1, 2 and 3 use the full layout with the detail card and the
            // animated floating button. Scenes 1 to 3 use the compact layout in the else branch.
            if (scene != 1 && scene != 2 && scene != 3) {
                if (ttFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttFeedAd.setCanInterruptVideoPlay(true);
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    drawViewHolder = new DrawVideoAdViewHolder(convertView);
                    drawViewHolder.video_layout.setVisibility(View.VISIBLE);
                    final View videoAdView = ttFeedAd.getAdView();
                    ttFeedAd.setCanInterruptVideoPlay(true);
                    // The icon URL is preferred for both icon views; without it, the ad logo
                    // bitmap fills both.
                    if (ttFeedAd.getIcon() != null && ttFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context)
                                .load(ttFeedAd.getIcon().getImageUrl())
                                .into(drawViewHolder.iv_head_icon);
                        Glide.with(context)
                                .load(ttFeedAd.getIcon().getImageUrl())
                                .into(drawViewHolder.iv_app_icon);
                    } else {
                        drawViewHolder.iv_head_icon.setImageBitmap(ttFeedAd.getAdLogo());
                        drawViewHolder.iv_app_icon.setImageBitmap(ttFeedAd.getAdLogo());
                    }
                    // 视频封面图
                    if (ttFeedAd.getVideoCoverImage() != null && ttFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        // The cover image is loaded only when the SDK provides a cover with a URL;
                        // otherwise img_thumb keeps its layout default.
                        Glide.with(context)
                                .load(ttFeedAd.getVideoCoverImage().getImageUrl())
                                .into(drawViewHolder.img_thumb);
                    }

                    // The title fills both the nickname and the app name, and the description
                    // fills both text views.
                    drawViewHolder.user_nick_name.setText(ttFeedAd.getTitle());
                    //appName
                    drawViewHolder.tv_app_name.setText(ttFeedAd.getTitle());
                    drawViewHolder.tv_desc.setText(ttFeedAd.getDescription());
                    drawViewHolder.tv_app_desc.setText(ttFeedAd.getDescription());

                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16)); //调整显示区域大小,设定为28dp x 16dp的区域
                    ImageSpan imageSpan = new ImageSpan(drawable); //创建ImageSpan对象
                    String str = " ad";
                    SpannableString spannableString = new SpannableString(str); //创建需要显示的内容对象
                    spannableString.setSpan(imageSpan, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //用imageSpan替代掉str中的(1-3)字符串部分
                    // Appended after the description, so the logo follows the text after a single
                    // space.
                    drawViewHolder.tv_desc.append(spannableString);

                    // Cleared first so the ad's view is the only child of video_layout.
                    drawViewHolder.video_layout.removeAllViews();
                    drawViewHolder.video_layout.addView(videoAdView);
                    // getVideoDuration() is in seconds here, so 12.5 becomes a progress maximum of
                    // 12500.
                    int duration = (int) (ttFeedAd.getVideoDuration() * 1000);
                    drawViewHolder.pb_ad.setMax(duration);

                    drawViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close button slides the card out to x = -1000 over 300 ms. The
                            // end check brings the detail block back to x = 0 only when the card
                            // actually reached -1000, not when the slide stopped part way.
                            drawViewHolder.rl_ad_detail_card.animate()
                                    .translationX(-1000)
                                    .setDuration(300)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            if (drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                                drawViewHolder.ll_ad_detail.animate()
                                                        .translationX(0)
                                                        .setDuration(300)
                                                        .start();
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    })
                                    .start();
                        }
                    });

                    // The card's action text is selected at once, while the floating button is
                    // selected only 5000 ms into the render animation.
                    drawViewHolder.tv_video_ad_action.setSelected(true);
                    // When the button text equals the view_detail string, " >" is appended on both
                    // buttons; any other text is shown unchanged.
                    if (context.getResources().getString(R.string.view_detail).equals(ttFeedAd.getButtonText())) {
                        drawViewHolder.btn_video_ad_action.setText(ttFeedAd.getButtonText() + " >");
                        drawViewHolder.tv_video_ad_action.setText(ttFeedAd.getButtonText() + " >");
                    } else {
                        drawViewHolder.btn_video_ad_action.setText(ttFeedAd.getButtonText());
                        drawViewHolder.tv_video_ad_action.setText(ttFeedAd.getButtonText());
                    }

                    // The container and both action views are clickable, and creatives stays
                    // empty.
                    List<View> clickables = new ArrayList<>();
                    clickables.add(drawViewHolder.layout_container_ad);
                    List<View> creatives = new ArrayList<>();
                    clickables.add(drawViewHolder.btn_video_ad_action);
                    clickables.add(drawViewHolder.tv_video_ad_action);

                    // Clicks are reported only from onAdCreativeClick; onAdClicked is left empty.
                    ttFeedAd.registerViewForInteraction(drawViewHolder.layout_container_ad, clickables, creatives, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            // 埋点上报
                            AdReporter.reportShow(adInfo);
                            // Show and expose are reported together, followed by a preload request
                            // for the same adSlot, as in the other sources.
                            AdReporter.reportExpose(adInfo);

                            AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                        }
                    });

                    ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdReporter.reportVideoError(adInfo.requestId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            AdReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });

                    // The download listener is registered only for interaction type 4, the same
                    // type that the compact layout labels with the download text.
                    if (ttFeedAd.getInteractionType() == 4) {
                        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            // These flags belong to this listener object, so the start and finish
                            // reports go out once even when the SDK calls these methods
                            // repeatedly.
                            private boolean downloadStarted;
                            private boolean downloadFinished;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!downloadStarted) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdReporter.reportDownloadStart(adInfo);
                                    downloadStarted = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(
                                    long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(
                                    long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!downloadFinished) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        final String packageName = adInfo.packageName;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + packageName);
                                        // Installation uses the package name from adInfo, not the
                                        // fileName that the callback provides, and is skipped when
                                        // adInfo is null.
                                        ApkInstallHelper.install(packageName, adInfo);
                                    }
                                    downloadFinished = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                }
            } else {
                if (ttFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttFeedAd.setCanInterruptVideoPlay(true);
                    // The compact layout, used for scenes 1, 2 and 3. Scene 3 starts with the info
                    // card hidden and shows it after exposure.
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(convertView);
                    if (scene == 3) {
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    final View videoAdView = ttFeedAd.getAdView();
                    ttFeedAd.setCanInterruptVideoPlay(true);
                    // 视频封面图
                    if (ttFeedAd.getVideoCoverImage() != null && ttFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context)
                                .load(ttFeedAd.getVideoCoverImage().getImageUrl())
                                .into(ttViewHolder.img_thumb);
                    }
                    ttViewHolder.ad_title.setText(ttFeedAd.getTitle());
                    // Interaction type 4 gets the download label and a confirmation dialog on the
                    // title. Every other type gets the landing label and a clickable title row.
                    final int actionType = ttFeedAd.getInteractionType();
                    ttViewHolder.ad_action.setText(actionType == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    if (scene == 1) {
                        if (adInfo != null && adInfo.duration > 0) {
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ttFeedAd.getTitle());
                    }
                    List<View> clickables = new ArrayList<>();
                    clickables.add(ttViewHolder.layout_container_ad);
                    List<View> creatives = new ArrayList<>();
                    if (actionType != 4) {
                        clickables.add(ttViewHolder.layoutTitle);
                    }else{
                        ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                                Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onCancel() {
                                        if (customItemClickListener != null){
                                            customItemClickListener.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onDownload() {
                                        // Choosing download replays a tap on layoutAction, which
                                        // is in clickables, so the network handles it as a direct
                                        // tap.
                                        ttViewHolder.layoutAction.performClick();
                                        if (customItemClickListener != null){
                                            customItemClickListener.onDownload();
                                        }
                                    }
                                }, adInfo);
                                // Reports the tap with the interaction type, which is 4 on this
                                // path, before the activity check decides whether the dialog is
                                // shown.
                                if (customItemClickListener != null){
                                    customItemClickListener.onTitleClick(actionType);
                                }

                                if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    dialog.show();
                                }
                            }
                        });
                    }
                    // The action row is clickable for every interaction type.
                    clickables.add(ttViewHolder.layoutAction);

                    ttFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickables, creatives, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdReporter.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            // 埋点上报
                            AdReporter.reportShow(adInfo);
                            AdReporter.reportExpose(adInfo);

                            AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                            // 悬浮卡广告出现逻辑
                            final RelativeLayout adInfoContainer = ttViewHolder != null ? ttViewHolder.adInfoContainer : null;
                            // adInfoContainer is read from ttViewHolder when the exposure fires.
                            // Scene 3 uses the same 3000 + 500 ms delay and 400 ms slide as the
                            // gdt card.
                            try {
                                if (adInfoContainer != null) {
                                    if (scene == 3) {
                                        adInfoContainer.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (adInfoContainer != null) {
                                                    final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                                            0, Animation.RELATIVE_TO_SELF, 0,
                                                            Animation.RELATIVE_TO_SELF, 1,
                                                            Animation.RELATIVE_TO_SELF, 0);
                                                    translateAnimation.setDuration(400);
                                                    adInfoContainer.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            adInfoContainer.setVisibility(View.VISIBLE);
                                                            adInfoContainer.startAnimation(translateAnimation);
                                                        }
                                                    }, 500);
                                                }
                                            }
                                        }, 3000);
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                    // Same forwarding as the full layout, plus the scene-1 countdown that writes
                    // ttViewHolder.ad_video_time.
                    ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdReporter.reportVideoError(adInfo.requestId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // 计时器计时
                            if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                                // Same reset as the gdt start: any running countdown, from this
                                // instance or another, is replaced by a full-length one.
                                if (countDownTimer != null){
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                remainingVideoTime = (long) adInfo.duration;
                                countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try{
                                            remainingVideoTime = remainingVideoTime - 1000;
                                            if (millisUntilFinished < 0) {
                                                ttViewHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            // Reports the play time since the last start or resume, then clears
                            // the start time.
                            AdReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            // Cancels but keeps the reference; remainingVideoTime still holds the
                            // estimated time left, from which onVideoAdContinuePlay starts again.
                            if (countDownTimer != null){
                                countDownTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            // 恢复计时
                            if (scene == 1 && remainingVideoTime > 0) {
                                // Reached only in scene 1 with time left. The old timer is
                                // cancelled and a new one runs for remainingVideoTime.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        remainingVideoTime = remainingVideoTime - 1000;
                                        ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                countDownTimer.start();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdReporter.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });

                    // A separate listener object with its own once-only flags, registered before
                    // the ad view is attached.
                    if (ttFeedAd.getInteractionType() == 4) {
                        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            private boolean downloadStarted;
                            private boolean downloadFinished;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!downloadStarted) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                                    AdReporter.reportDownloadStart(adInfo);
                                    downloadStarted = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(
                                    long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(
                                    long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!downloadFinished) {
                                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                                    AdReporter.reportDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        final String packageName = adInfo.packageName;
                                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + packageName);
                                        ApkInstallHelper.install(packageName, adInfo);
                                    }
                                    downloadFinished = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }

                    // The ad's view is attached last, after every listener is registered.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(videoAdView);
                }
            }

            // Both tt feed branches end here. The view goes into drawView for getDrawView and is
            // reported as 0 by 0 through the stored listener.
            drawView = convertView;
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if("gdt".equalsIgnoreCase(sourceName) && gdtAdData != null){
            // createGdtView fills drawView, so getDrawView returns the same object that is passed
            // to onRenderSuccess here.
            drawView = createGdtView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("tt".equalsIgnoreCase(sourceName) && ttExpressAd != null) {
            // Listeners are set before render() because the express render result arrives through
            // onRenderSuccess or onRenderFail on this listener.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        // Unlike the feed sources, express passes the SDK's view and type through
                        // to the listener.
                        interactionListener.onAdShow(view, type);
                    }
                    // 埋点上报
                    AdReporter.reportShow(adInfo);
                    AdReporter.reportExpose(adInfo);

                    AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdReporter.reportClick(adInfo);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            // Express video events are forwarded to videoListener, with pause time, completion and
            // errors reported as for the other sources; express never runs the countdown.
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdReporter.reportVideoError(adInfo.requestId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });
            // As for feed ads, the download listener is registered only for interaction type 4,
            // with once-only start and finish reports.
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean downloadStarted;
                    private boolean downloadFinished;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStarted) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                            AdReporter.reportDownloadStart(adInfo);
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(
                            long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(
                            long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            AdReporter.reportDownloadFinish(adInfo);
                            if (adInfo != null) {
                                final String packageName = adInfo.packageName;
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + packageName);
                                ApkInstallHelper.install(packageName, adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // Asynchronous; the result arrives through onRenderSuccess or onRenderFail above.
            ttExpressAd.render();
            return;
        }
        if ("ks".equalsIgnoreCase(sourceName) && ksDrawAd != null) {
            // Reports success at once, before the interaction listener is attached, using the
            // screen width in dp and UIUtils.getHeight for the current activity. getDrawView later
            // asks the SDK for the view again with the then-current activity.
            if (listener != null){
                float widthDp = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float heightDp = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), widthDp,heightDp);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }

                    // 埋点上报
                    AdReporter.reportShow(adInfo);
                    AdReporter.reportExpose(adInfo);

                    AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdReporter.reportClick(adInfo);

                }

                @Override
                public void onVideoPlayStart() {
                    // Same start handling as the other sources. Only scene 1 with a positive
                    // adInfo.duration starts the countdown, and it writes
                    // ksViewHolder.ad_video_time.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");

                    // 计时器计时
                    if (scene == 1 && adInfo != null && adInfo.duration > 0) {
                        if (countDownTimer != null){
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingVideoTime = (long) adInfo.duration;
                        countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                try{
                                    remainingVideoTime = remainingVideoTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // The ks callback carries no code, so 403 is passed as both codes and as
                        // the reported detail.
                        videoListener.onVideoError(403, 403);
                    }
                    AdReporter.reportVideoError(adInfo.requestId, "ks", 60009, "403:403");
                }

                @Override
                public void onVideoPlayEnd() {
                    AdReporter.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    // Reports the play time since the last start or resume, then cancels the timer
                    // but keeps it for the resume to replace.
                    AdReporter.reportVideoPause(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0L;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countDownTimer != null){
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // 恢复计时
                    if (scene == 1 && adInfo != null && remainingVideoTime > 0) {
                        // Reached only in scene 1 with adInfo present and time left. The old timer
                        // is dropped, and a new one runs for remainingVideoTime.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                try{
                                    remainingVideoTime = remainingVideoTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countDownTimer.start();
                    }
                }
            });
        }
    }


    /**
     * Every video callback reads this field when it fires, so it can be set before or after
     * setInteractionListener.
     */
    @Override
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Returns the source stored in adInfo, which is separate from getSource() and its fixed
     * sourceName; null when adInfo is null.
     */
    @Override
    public String source() {
        return adInfo == null ? null : adInfo.source;
    }

}
