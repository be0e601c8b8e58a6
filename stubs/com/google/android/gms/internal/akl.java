// Stand-in for the ad service's internal click listener type that InterstitialAd hands on.
package com.google.android.gms.internal;

public interface akl {
}
