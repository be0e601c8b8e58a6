// Stand-in for the ad service's rewarded-video listener type that InterstitialAd hands on.
package com.google.android.gms.ads.reward;

/**
 * Declares none of the real interface's callbacks.
 */
public interface RewardedVideoAdListener {
}
