package com.lannevel.union.sdk;

/**
 * Reward video ad loaded by one of the networks.
 */
public interface UnionRewardVideoAd {

    /** The network that filled the ad. */
    String getSource();

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(UnionRewardVideoAd ad);
    }
}
