// Stand-in for AppLovin MAX's rewarded listener (the ad network is not here): ad events plus the video and reward.
package com.applovin.mediation;

/**
 * Events of a rewarded ad.
 */
public interface MaxRewardedAdListener extends MaxAdListener {

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
