/*
 * Starts an asynchronous interstitial load for the manager's activity, marking interstitialState
 * as 1 first. The result arrives in InterstitialLoadCallback.
 */
package app.game;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class InterstitialLoader implements Runnable {
    public final AdInitThread controller;

    public InterstitialLoader(AdInitThread adInitThread) {
        this.controller = adInitThread;
    }

    @Override
    public final void run() {
        AdManager adManager = this.controller.manager;
        try {
            adManager.interstitialState = 1;
            InterstitialAd.load(adManager.activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
        } catch (Exception unused) {
            // A load that throws produces no callback. The flag must therefore be cleared here, or
            // showInterstitial would never start another load. interstitialState is left at 1.
            AdManager.interstitialLoading = false;
        }
    }
}
