// Stand-in for the tt ad network SDK's TTDrawFeedAd: only the members this SDK calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class TTDrawFeedAd extends TTFeedAd {
    private final String title;
    private final String description;
    private final String buttonText;
    private final TTImage icon;
    private final TTImage videoCoverImage;
    private final Bitmap adLogo;
    private final double videoDuration;
    private final int interactionType;
    private final View adView;

    public AdInteractionListener adInteractionListener;
    public VideoAdListener videoAdListener;
    public TTAppDownloadListener downloadListener;
    public boolean canInterruptVideoPlay;
    public boolean destroyed;

    /**
     * videoDuration is in seconds; interactionType 4 is an app download.
     */
    public TTDrawFeedAd(Context context, String title, String description, String buttonText, TTImage icon, TTImage videoCoverImage, Bitmap adLogo, double videoDuration, int interactionType) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.icon = icon;
        this.videoCoverImage = videoCoverImage;
        this.adLogo = adLogo;
        this.videoDuration = videoDuration;
        this.interactionType = interactionType;
        this.adView = new FrameLayout(context);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public TTImage getIcon() {
        return icon;
    }

    public TTImage getVideoCoverImage() {
        return videoCoverImage;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public View getAdView() {
        return adView;
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    /**
     * A tap on any of clickViews reaches the listener's onAdCreativeClick.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        // Unlike the tt SDK, which reports taps on clickViews through onAdClicked and taps on
        // creativeViews through onAdCreativeClick, this stub ignores container and creativeViews.
        this.adInteractionListener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(v -> adInteractionListener.onAdCreativeClick(v, this));
        }
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }
}
