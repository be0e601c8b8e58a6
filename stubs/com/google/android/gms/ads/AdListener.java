// Stand-in for the ad service's AdListener: onAdClosed() runs when an interstitial ad is closed.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the library's AdListener also has onAdLoaded and other callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
