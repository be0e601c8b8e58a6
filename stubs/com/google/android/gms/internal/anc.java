// Stand-in for the ad service's interstitial behind InterstitialAd: no network. A request makes
// an ad loaded; showing it logs under the tag "Ads", unloads it and runs the AdListener's
// onAdClosed(), as when a user closes the ad.
package com.google.android.gms.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class anc {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public anc(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Nothing here is clicked or rewarded, so these listeners are never called. */
    public void a(akl clickListener) {
    }

    public void a(RewardedVideoAdListener rewardListener) {
    }

    public void a(AdRequest adRequest) {
        loaded = true;
    }

    /** A display setting of the real service; a stand-in that shows no ad has no use for it. */
    public void a(boolean enabled) {
    }

    /** A display setting of the real service; a stand-in that shows no ad has no use for it. */
    public void b(boolean enabled) {
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("Ads", "Interstitial shown: " + adUnitId);
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
