// Stand-in for AppLovin MAX's reward (the ad network is not here): the reward handed out after a rewarded ad.
package com.applovin.mediation;

/**
 * The reward a watched rewarded ad grants; the callers read nothing from it.
 */
public class MaxReward {
}
