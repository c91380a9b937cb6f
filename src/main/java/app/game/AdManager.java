/*
 * Holds the game's ad state: two banner views, the interstitial, the consent objects and the flags
 * that gate work. While enabled is false, every request method does nothing. Otherwise each
 * request starts an AdInitThread with an action code (2, 4, 6 or 7) and returns at once. The work
 * then runs off the caller's thread, and the callbacks update these fields later. Interstitial
 * loads are serialized by the static interstitialLoading flag. showInterstitial sets it, and
 * InterstitialLoader or InterstitialLoadCallback clears it.
 */
package app.game;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

/**
 * The static flags are shared by all instances. interstitialLoading admits only one interstitial
 * load at a time. The volatile counts and states are set on the UI thread and waited on by
 * AdInitThread.
 */
public final class AdManager {
    public static boolean adsStarted = false;
    /**
     * Cleared by BannerLoader when its run ends, whether or not a load was issued.
     */
    public static boolean bannerLoading = false;
    public static boolean interstitialLoading = false;
    public AdView bannerAd;
    /**
     * Set to 2 by MobileAdsInitListener once Mobile Ads initialization completes.
     */
    public volatile int initState;
    public volatile int secondBannerState;
    public boolean bannerShown;
    /**
     * BannerLoader sets this to 1 when it starts a load, and skips loading while it is already 1.
     */
    public volatile int bannerState;
    public FairyTaleBig2 activity;
    public RelativeLayout adLayout;
    public boolean bannerReady;
    public AdView secondBannerAd;
    public boolean secondBannerReady;
    public boolean secondBannerShown;
    public boolean enabled;
    public GameRenderer gameView;
    public ConsentForm consentForm;
    public ConsentInformation consentInfo;
    public InterstitialAd interstitialAd;
    /**
     * Set to 1 when a load starts, 2 when an ad is loaded, and 3 when loading or showing fails.
     */
    public volatile int interstitialState;
    public int bannerHeight;
    public long lastShowTime;
    public long visibleTime;
    public int shownCount;
    public float screenWidth;
    public boolean paused;

    /**
     * No-op while disabled. The hidden banner is GONE, so it takes no layout space.
     */
    public static void hideBanner(AdManager adManager) {
        if (adManager.enabled) {
            adManager.bannerShown = false;
            AdView adView = adManager.bannerAd;
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts on secondBannerAd. Shows are counted and timed only once secondBannerState reaches 2.
     */
    public static void showSecondBanner(AdManager adManager) {
        if (adManager.enabled) {
            adManager.secondBannerShown = true;
            AdView adView = adManager.secondBannerAd;
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                if (adManager.secondBannerState >= 2) {
                    adManager.shownCount++;
                    adManager.lastShowTime = System.currentTimeMillis();
                }
            }
        }
    }

    public final void requestHideSecondBanner() {
        if (this.enabled) {
            // Action code 2 goes to AdInitThread, and the method returns before any hiding takes
            // place.
            new AdInitThread(this, 2).start();
        }
    }

    public final void requestHideBanner() {
        if (this.enabled) {
            new AdInitThread(this, 7).start();
        }
    }

    public final void requestShowBanner() {
        if (this.enabled) {
            new AdInitThread(this, 6).start();
        }
    }

    public final AdSize getBannerSize() {
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        this.screenWidth = (float) displayMetrics.widthPixels;
        // The adaptive banner API takes the width in density-independent pixels, so the pixel
        // width is divided by density. For example, 1080 px at density 3.0 gives 360. screenWidth
        // is kept in raw pixels.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.activity, (int) (this.screenWidth / displayMetrics.density));
    }

    public final void showInterstitial() {
        // The flag is set before the thread starts. A second call made while a load is pending
        // therefore returns without starting a duplicate.
        if (this.enabled && !interstitialLoading) {
            interstitialLoading = true;
            new AdInitThread(this, 4).start();
        }
    }
}
