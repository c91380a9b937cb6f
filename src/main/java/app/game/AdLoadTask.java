/*
 * Runs on the UI thread, queued by AdInitThread in mode 0, to start a second-banner load unless
 * one is already running. It resets the shown-time counters and keeps the banner hidden unless it
 * is marked shown.
 */
package app.game;

import android.view.View;

import com.google.android.gms.ads.AdRequest;

public final class AdLoadTask implements Runnable {
    public final AdInitThread owner;

    public AdLoadTask(AdInitThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AdManager manager = owner.manager;

        try {
            // secondBannerState 1 marks a load in progress. The default mode of AdInitThread waits
            // while it is 1.
            if (manager.secondBannerAd != null && manager.secondBannerState != 1) {
                manager.secondBannerState = 1;
                AdRequest adRequest = (new AdRequest.Builder()).build();
                manager.secondBannerAd.loadAd(adRequest);
                manager.shownCount = 0;
                manager.visibleTime = 0L;
                if (!manager.secondBannerShown) {
                    manager.secondBannerAd.setVisibility(View.GONE);
                }
            }

            // adsStarted is cleared on success and on failure alike, so AdUiTask type 1 can start
            // another mode-0 reload later.
            AdManager.adsStarted = false;
        } catch (Exception e) {
            AdManager.adsStarted = false;
        }

        return;
    }
}
