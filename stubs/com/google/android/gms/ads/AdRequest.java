// Stand-in for the ad service's AdRequest: no network, nothing is fetched.
package com.google.android.gms.ads;

public final class AdRequest {

    /** The request as the interstitial behind InterstitialAd (internal.anc) takes it. */
    public AdRequest a() {
        return this;
    }

    /**
     * This Builder has only build(); the library's also adds keywords, test devices and more.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
