/*
 * Exposes the public interstitial-ad calls as one-line hand-offs that pass their argument on
 * unchanged. The one exception is loadAd, which passes on the request's a() result instead of the
 * request itself. The wrapper holds no state beyond its final delegate, so isLoaded and show act
 * on whatever earlier calls left in that object.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.akl;
import com.google.android.gms.internal.anc;

/**
 * Forwards every call to the single anc instance built from the given context.
 */
public final class InterstitialAd {
    /**
     * Set once in the constructor and never replaced, so every call on this ad reaches the same
     * delegate.
     */
    private final anc a;

    public InterstitialAd(Context context) {
        this.a = new anc(context);
        Preconditions.checkNotNull(context, "Context cannot be null");
    }

    /**
     * The listener is always forwarded; it goes again as akl only when it implements akl, and a
     * null listener also resets that slot to null.
     */
    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
        if (adListener != null && (adListener instanceof akl)) {
            this.a.a((akl) adListener);
        } else if (adListener == null) {
            // The cast selects the akl overload of a; a bare null would be ambiguous between the
            // overloads taking an object.
            this.a.a((akl) null);
        }
    }

    @RequiresPermission
    public final void loadAd(AdRequest adRequest) {
        // adRequest must not be null; only its a() result is passed on.
        this.a.a(adRequest.a());
    }

    public final void setRewardedVideoAdListener(RewardedVideoAdListener rewardListener) {
        this.a.a(rewardListener);
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public final void a(boolean enabled) {
        this.a.a(enabled);
    }

    public final boolean isLoaded() {
        return this.a.a();
    }

    public final void show() {
        this.a.b();
    }

    public final void b(boolean enabled) {
        this.a.b(enabled);
    }

}
