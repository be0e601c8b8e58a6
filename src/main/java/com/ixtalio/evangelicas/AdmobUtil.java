/*
 * Keeps one app-wide interstitial ad, created and loaded when the application process starts, and
 * decides when to show it. A screen that opens another puts a boolean flag on the intent through
 * startActivityWithAd. The opened screen then passes its own intent to showAdRandomly, which shows
 * the ad only when that flag is set, a random draw hits 1 and an ad has finished loading.
 */
package com.ixtalio.evangelicas;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobUtil extends Application {

    /**
     * Key for the boolean flag. startActivityWithAd writes it and showAdRandomly reads it.
     */
    public static String SHOW_AD_EXTRA = "ShowAd";

    private InterstitialAd interstitialAd;

    private AdRequest buildAdRequest () {
        return new AdRequest.Builder().build();
    }

    public void loadInterstitial() {

        // Each call replaces the field with a new instance, so any earlier instance and its
        // listener are dropped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(buildAdRequest());

        // Once onAdClosed() fires, the same instance is asked for a fresh ad, so later shows have
        // one to use.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(buildAdRequest());
            }
        });

    }

    public void startActivityWithAd(Context context, Intent intent) {
        intent.putExtra(SHOW_AD_EXTRA, true);
        context.startActivity(intent);
    }

    public void showAdRandomly (Intent intent, int maxNumber) {

        // Gives 1..maxNumber. With 3, Math.random()*3 lies in [0,3), the cast gives 0, 1 or 2, and
        // adding 1 gives 1 to 3, so the chance is one in three.
        int randomNumber = (int)(Math.random() * maxNumber) + 1;

        // Intents that never went through startActivityWithAd fail the first test. isLoaded()
        // stops show() from running before an ad has arrived.
        if (intent.getBooleanExtra(SHOW_AD_EXTRA, false) && randomNumber == 1 && interstitialAd.isLoaded()) {
                interstitialAd.show();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadInterstitial();
    }


}
