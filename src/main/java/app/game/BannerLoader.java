/*
 * Loads a new ad into the manager's bannerAd and always clears the static bannerLoading flag at
 * the end. No load is made when there is no banner view or one is already loading (bannerState 1).
 * Exceptions are swallowed, so the flag still gets reset.
 */
package app.game;

import com.google.android.gms.ads.AdRequest;

public final class BannerLoader implements Runnable {
    public final AdInitThread controller;

    public BannerLoader(AdInitThread adInitThread) {
        this.controller = adInitThread;
    }

    @Override
    public final void run() {
        AdManager adManager = this.controller.manager;
        try {
            if (!(adManager.bannerAd == null || adManager.bannerState == 1)) {
                adManager.bannerState = 1;
                adManager.bannerAd.loadAd(new AdRequest.Builder().build());
                // Loading must not reveal a banner nobody asked to show, so it is hidden again
                // unless bannerShown is set.
                if (!adManager.bannerShown) {
                    AdManager.hideBanner(adManager);
                }
            }
        } catch (Exception unused) {
        }
        AdManager.bannerLoading = false;
    }
}
