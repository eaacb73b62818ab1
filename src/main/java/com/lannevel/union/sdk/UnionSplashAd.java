package com.lannevel.union.sdk;

/**
 * Splash ad loaded by one of the networks.
 */
public interface UnionSplashAd {

    /** The network that filled the ad. */
    String getSource();

    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(UnionSplashAd ad);
    }
}
