// Stand-in for the ADX SDK's LiquidDrawVideoAd: only the members this SDK calls.
package com.lannevel.adx.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class LiquidDrawVideoAd {
    private final String id;
    private final String title;
    private final double duration;
    private final float width;
    private final float height;
    private final View view;

    public InteractionListener interactionListener;
    public boolean playing;
    public boolean destroyed;

    /**
     * duration is in seconds; width and height are what render() reports.
     */
    public LiquidDrawVideoAd(Context context, String id, String title, double duration, float width, float height) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.view = new FrameLayout(context);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    public void render() {
        interactionListener.onRenderSuccess(view, width, height);
    }

    public void startVideo() {
        playing = true;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
