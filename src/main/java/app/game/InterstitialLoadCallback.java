/*
 * Receives the result of an interstitial load started by InterstitialLoader. Both outcomes clear
 * the static interstitialLoading flag, so showInterstitial can start another load. On failure it
 * logs the error, sets interstitialState to 3 and drops any ad reference. On success it stores the
 * ad, sets state 2 and attaches an AdFullScreenCallback.
 */
package app.game;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final InterstitialLoader task;

    public InterstitialLoadCallback(InterstitialLoader interstitialLoader) {
        this.task = interstitialLoader;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        InterstitialLoader interstitialLoader = this.task;
        interstitialLoader.controller.manager.getClass();
        Log.i("GameAds", loadAdError.toString());
        AdManager adManager = interstitialLoader.controller.manager;
        adManager.interstitialState = 3;
        adManager.interstitialAd = null;
        AdManager.interstitialLoading = false;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        AdInitThread adInitThread = this.task.controller;
        adInitThread.manager.interstitialAd = interstitialAd;
        Log.d("GameAds", "admob Interstitial loaded");
        AdManager adManager = adInitThread.manager;
        adManager.interstitialState = 2;
        AdManager.interstitialLoading = false;
        InterstitialAd loadedAd = adManager.interstitialAd;
        // Without this callback, dismissal would not start the next load and the stored reference
        // would not be cleared after showing.
        if (loadedAd != null) {
            loadedAd.setFullScreenContentCallback(new AdFullScreenCallback(adManager));
        }
    }
}
