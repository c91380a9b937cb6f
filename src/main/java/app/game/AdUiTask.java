/*
 * Runs one ad action on the UI thread, chosen by type. Type 0 shows the second banner and hides
 * the main one, and type 1 hides the second banner and shows the main one. Type 2 requests consent
 * information, type 3 shows the interstitial, type 4 shows the main banner and any other type
 * hides it. AdInitThread maps its modes 1, 2, 3, 5, 6 and 7 onto types 0 to 5 in that order.
 */
package app.game;

import android.view.View;

import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public final class AdUiTask implements Runnable {
    public final int type;
    /**
     * Each branch casts this to AdInitThread, so any other Thread fails with a ClassCastException.
     */
    public final Thread thread;

    public AdUiTask(Thread thread, int type) {
        this.type = type;
        this.thread = thread;
    }

    @Override
    public final void run() {
        long differenceMillis;
        switch (type) {
            case 0: {
                AdInitThread adInitThread = (AdInitThread) thread;
                // Exceptions from showing or hiding are swallowed, so the UI thread carries on.
                try {
                    AdManager.showSecondBanner(adInitThread.manager);
                    AdManager.hideBanner(adInitThread.manager);
                } catch (Exception e) {
                }

                return;
            }
            case 1: {
                AdManager adManager = ((AdInitThread) thread).manager;
                if (adManager.enabled) {
                    adManager.secondBannerShown = false;
                    if (adManager.secondBannerAd != null) {
                        adManager.secondBannerAd.setVisibility(View.GONE);
                        // Visible time is counted only while the second banner has been shown and
                        // has loaded (state 2 or more). Elapsed time since lastShowTime is added
                        // each time; once the total passes 3000 ms, the counters restart and a
                        // reload is queued. Example: visibleTime 2500 with the last show 600 ms
                        // ago gives 3100, which triggers a reload.
                        if (adManager.shownCount > 0 && adManager.secondBannerState >= 2) {
                            differenceMillis = adManager.visibleTime + (System.currentTimeMillis() - adManager.lastShowTime);
                            adManager.visibleTime = differenceMillis;
                            if (differenceMillis > 3000L) {
                                adManager.lastShowTime = System.currentTimeMillis();
                                adManager.shownCount = 0;
                                adManager.visibleTime = 0L;
                                // adsStarted stops a second reload thread from starting while one
                                // is pending; AdLoadTask clears it.
                                if (adManager.enabled && !AdManager.adsStarted) {
                                    AdManager.adsStarted = true;
                                    AdInitThread adInitThread = new AdInitThread(adManager, 0);
                                    adInitThread.start();
                                }
                            }
                        }
                    }
                }

                // The main banner is shown only while bannerState is below 3. bannerHeight gets its
                // height in pixels.
                if (adManager.bannerState < 3 && adManager.enabled) {
                    adManager.bannerShown = true;
                    if (adManager.bannerAd != null) {
                        adManager.bannerAd.setVisibility(View.VISIBLE);
                        adManager.bannerHeight = adManager.getBannerSize().getHeightInPixels(adManager.activity);
                    }
                }
                return;
            }
            case 2: {
                AdInitThread adInitThread = (AdInitThread) thread;
                AdManager adManager = adInitThread.manager;
                try {
                    // The outcome arrives through the two listeners; a thrown exception is
                    // swallowed and consentInfo may stay unset.
                    ConsentRequestParameters parameters = (new ConsentRequestParameters.Builder()).setTagForUnderAgeOfConsent(false).build();
                    adManager.consentInfo = UserMessagingPlatform.getConsentInformation(adManager.activity);
                    adManager.consentInfo.requestConsentInfoUpdate(adManager.activity, parameters, new ConsentUpdateSuccessListener(adManager), new ConsentUpdateFailureListener(adManager));
                } catch (Exception e) {
                }

                return;
            }
            case 3: {
                AdInitThread adInitThread = (AdInitThread) thread;
                AdManager adManager = adInitThread.manager;
                // The game state is set to 0 before the interstitial covers the game. Without a
                // loaded interstitial, the manager's showInterstitial is called instead.
                if (adManager.interstitialAd != null) {
                    if (adManager.gameView != null) {
                        adManager.gameView.setGameState(0);
                    }

                    adInitThread.manager.interstitialAd.show(adInitThread.manager.activity);
                } else {
                    adInitThread.manager.showInterstitial();
                }
                return;
            }
            case 4: {
                AdManager adManager = ((AdInitThread) thread).manager;
                if (adManager.enabled) {
                    adManager.bannerShown = true;
                    if (adManager.bannerAd != null) {
                        adManager.bannerAd.setVisibility(View.VISIBLE);
                        adManager.bannerHeight = adManager.getBannerSize().getHeightInPixels(adManager.activity);
                    }
                }

                return;
            }
            // Covers type 5 and every unlisted type.
            default:
                AdManager.hideBanner(((AdInitThread) thread).manager);
        }
    }
}
