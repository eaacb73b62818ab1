/*
 * The contract for a draw-video ad. The caller gets its view, sets listeners and calls render, and
 * the ad reports show, click and render results through InteractionListener, playback through
 * VideoListener and custom item taps through CustomItemClickListener. AdInfo is a plain record of
 * the ad's fields.
 */
package com.lannevel.union.sdk;

import android.view.View;

/**
 * A draw-video ad from one of the union's sources (tt, ks, gdt, adx).
 */
public interface UnionDrawVideoAd {

    void destroy();

    AdInfo getAdInfo();

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    void setAdInfo(AdInfo adInfo);

    void setCustomItemClickListener(CustomItemClickListener customItemClickListener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener videoListener);

    String source();

    /**
     * The example adds the getDrawView view to an activity before calling render, and expects
     * onRenderSuccess with the rendered view and its size.
     */
    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int type);
    }

    /**
     * Public mutable fields with no checks or defaults beyond Java's; ApkInstallHelper takes one
     * together with a package name.
     */
    static class AdInfo {
        public String id;
        public String title;
        public String appName;
        public String iconUrl;
        public String requestId;
        public String cpm;
        public String wfSort;
        public String source;
        public String packageName;
        public int proType;
        public long validTime;
        /**
         * Video length in milliseconds.
         */
        public double duration;
    }
}
