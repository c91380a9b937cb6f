/*
 * Runs AdManager jobs directly under Robolectric. Each test builds a bare AdManager on an activity
 * that was built but never created, then drives AdInitThread with a mode or calls the request
 * methods. Work that finishes later is awaited through StartAppTest.settle with the condition that
 * should become true. loads counts the second banner's loadAd calls so that reloads can be
 * checked.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.UserMessagingPlatform;
import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 5-8 on an AdManager of an activity that is not created, so only these calls run. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    AdManager ads;
    int loads;

    @Before
    public void setUp() {
        // Both static flags outlive each test, so they are reset before every one.
        AdManager.adsStarted = false;
        AdManager.interstitialLoading = false;
        ads = new AdManager();
        ads.activity = Robolectric.buildActivity(FairyTaleBig2.class).get();
        ads.enabled = true;
        ads.gameView = new GameRenderer(ads.activity);
        ads.bannerAd = new AdView(ads.activity);
        // Subclass that counts each loadAd before the real load runs.
        ads.secondBannerAd = new AdView(ads.activity) {
            @Override
            public void loadAd(AdRequest request) {
                loads++;
                super.loadAd(request);
            }
        };
    }

    @Test
    public void startInitialisesTheSdkAndShowsTheRequiredConsentForm() throws Exception {
        AdInitThread thread = new AdInitThread(ads, 3);
        thread.start();
        thread.join();
        // join only waits for the thread; the form appears later, so settle waits for it.
        StartAppTest.settle(() -> ads.consentForm != null);
        assertEquals(2, ads.initState);
        assertNotNull(ads.consentForm);
        assertEquals(3, UserMessagingPlatform.getConsentInformation(ads.activity).getConsentStatus());
    }

    @Test
    public void initialisationErrorLetsTheGameGoOn() {
        // A null activity makes start-up fail, and run() executes on the test thread, so its
        // effects can be checked at once.
        ads.activity = null;
        ads.paused = true;
        new AdInitThread(ads, 3).run();
        assertEquals(3, ads.initState);
        assertFalse(ads.paused);
    }

    @Test
    public void bannerLoadsShowsWithItsHeightAndHides() throws Exception {
        // initState 2 is the value that start-up leaves; it is set here by hand, so mode -1 runs
        // without it.
        ads.initState = 2;
        new AdInitThread(ads, -1).run();
        assertEquals(2, ads.bannerState);
        assertEquals(View.GONE, ads.bannerAd.getVisibility());
        ads.requestShowBanner();
        StartAppTest.settle(() -> ads.bannerShown);
        assertEquals(View.VISIBLE, ads.bannerAd.getVisibility());
        assertEquals(ads.getBannerSize().getHeightInPixels(ads.activity), ads.bannerHeight);
        assertTrue(ads.bannerHeight > 0);
        ads.requestHideBanner();
        StartAppTest.settle(() -> !ads.bannerShown);
        assertEquals(View.GONE, ads.bannerAd.getVisibility());

        // Listener index 1 reports to the first banner, and its failure leaves bannerState 3.
        new GameAdListener(ads, 1).onAdFailedToLoad(new LoadAdError(3, "no fill"));
        assertEquals(3, ads.bannerState);
        ads.bannerShown = false;
        ads.secondBannerShown = true;
        ads.requestHideSecondBanner();
        StartAppTest.settle(() -> !ads.secondBannerShown);
        // A failed banner is not shown again.
        assertFalse(ads.bannerShown);
    }

    @Test
    public void mediumAdLoadsShowsAndReloadsAfterThreeSecondsVisible() throws Exception {
        ads.initState = 2;
        new AdInitThread(ads, 0).run();
        assertEquals(2, ads.secondBannerState);
        assertEquals(1, loads);
        assertEquals(View.GONE, ads.secondBannerAd.getVisibility());
        // Mode 1 shows the loaded ad and counts it in shownCount.
        new AdInitThread(ads, 1).run();
        assertEquals(View.VISIBLE, ads.secondBannerAd.getVisibility());
        assertEquals(1, ads.shownCount);

        // Hidden after 1 s: the time is kept and nothing reloads.
        ads.lastShowTime = System.currentTimeMillis() - 1000;
        ads.requestHideSecondBanner();
        StartAppTest.settle(() -> ads.visibleTime > 0);
        assertEquals(View.GONE, ads.secondBannerAd.getVisibility());
        assertTrue(ads.visibleTime >= 1000);
        assertEquals(1, loads);

        AdManager.showSecondBanner(ads);
        // Another 2500 ms brings the total to 3500, over three seconds, so this hide reloads the
        // ad and resets visibleTime to 0.
        ads.lastShowTime = System.currentTimeMillis() - 2500;
        ads.requestHideSecondBanner();
        // Waits until the reload has happened and adsStarted is clear again.
        StartAppTest.settle(() -> loads == 2 && !AdManager.adsStarted);
        assertEquals(2, loads);
        assertEquals(0, ads.visibleTime);
        assertEquals(2, ads.secondBannerState);

        new GameAdListener(ads, 0).onAdFailedToLoad(new LoadAdError(3, "no fill"));
        assertEquals(3, ads.secondBannerState);
    }

    @Test
    public void interstitialLoadsOnceShowsAndLoadsTheNext() throws Exception {
        ads.initState = 2;
        ads.showInterstitial();
        // The flag is already set when showInterstitial returns; the load itself finishes later.
        assertTrue(AdManager.interstitialLoading);
        StartAppTest.settle(() -> ads.interstitialState == 2);
        assertNotNull(ads.interstitialAd);
        assertFalse(AdManager.interstitialLoading);

        // State 1 and blinkStep 5 are set beforehand so the reset after dismissal can be seen.
        ads.gameView.setGameState(1);
        ads.gameView.blinkStep = 5;
        new AdInitThread(ads, 5).run();
        // Shown, dismissed: the game runs again and the next one is loading.
        assertNull(ads.interstitialAd);
        assertEquals(2, ads.gameView.gameState);
        assertEquals(0, ads.gameView.blinkStep);
        assertTrue(AdManager.interstitialLoading);
        StartAppTest.settle(() -> ads.interstitialAd != null);
        assertNotNull(ads.interstitialAd);

        // Mode 5 with none ready loads one instead.
        ads.interstitialAd = null;
        // Both are cleared, so only mode 5 can start the new load.
        AdManager.interstitialLoading = false;
        new AdInitThread(ads, 5).run();
        assertTrue(AdManager.interstitialLoading);
    }
}
