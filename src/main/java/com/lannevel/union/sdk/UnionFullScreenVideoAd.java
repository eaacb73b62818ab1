package com.lannevel.union.sdk;

/**
 * Full-screen video ad loaded by one of the networks.
 */
public interface UnionFullScreenVideoAd {

    /** The network that filled the ad. */
    String getSource();

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(UnionFullScreenVideoAd ad);
    }
}
