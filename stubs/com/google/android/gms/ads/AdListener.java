/* Stand-in for the ads SDK, which no registry here serves: only the members this game calls, with plain behaviour. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
