// Stand-in for the gdt ad network SDK's NativeUnifiedADData: only the members this SDK calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

public class NativeUnifiedADData {
    private final String title;
    private final String iconUrl;
    private final boolean appAd;
    private final int adPatternType;
    private final NativeUnifiedADAppMiitInfo appMiitInfo;

    /**
     * Download state read by getAppStatus() and getProgress(); a test sets them before firing
     * eventListener.onADStatusChanged().
     */
    public int appStatus;
    public int progress;

    public NativeADEventListener eventListener;
    public NativeADMediaListener mediaListener;
    public VideoOption videoOption;
    public boolean resumed;
    public boolean destroyed;

    /**
     * adPatternType 2 is a video ad; appMiitInfo may be null.
     */
    public NativeUnifiedADData(String title, String iconUrl, boolean appAd, int adPatternType, NativeUnifiedADAppMiitInfo appMiitInfo) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.appAd = appAd;
        this.adPatternType = adPatternType;
        this.appMiitInfo = appMiitInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A tap on any of clickViews reaches eventListener.onADClicked().
     */
    public void bindAdToView(Context context, FrameLayout container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> customClickViews) {
        // Unlike the gdt SDK, which watches the bound container to report onADExposed, this stub
        // ignores container, params and customClickViews and never calls onADExposed. Its
        // bindMediaView plays nothing and only stores its arguments.
        for (View view : clickViews) {
            view.setOnClickListener(v -> eventListener.onADClicked());
        }
    }

    public void bindMediaView(FrameLayout mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        this.videoOption = videoOption;
        this.mediaListener = listener;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void resume() {
        resumed = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
