package app.game;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;

/**
 * Initialises, loads and shows ads, as its mode selects.
 */
public final class AdInitThread extends Thread {

    /** The ad action to run. */
    public final int mode;
    /** The manager whose ads it acts on. */
    public final AdManager manager;

    /**
     * @param manager the manager whose ads it acts on
     * @param mode the ad action to run
     */
    public AdInitThread(AdManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        long initialTime;

        switch (mode) {
            case 0:
                // This thread has no Runnable target, so super.run() does nothing.
                super.run();
                initialTime = System.currentTimeMillis();
                // Busy-waits while a state is 1, and for at most 10 s while initState is below 2.
                while (manager.interstitialState == 1 || manager.bannerState == 1 || manager.initState < 2 && System.currentTimeMillis() - initialTime < 10000L) {
                }

                // Attaches the listener to the second banner once.
                if (!manager.secondBannerReady && manager.secondBannerAd != null) {
                    // The flag is set before the listener is attached so that a later run attaches
                    // none.
                    manager.secondBannerReady = true;
                    manager.secondBannerAd.setAdListener(new GameAdListener(manager, 0));
                }

                // Loads the ad on the UI thread.
                manager.activity.runOnUiThread(new AdLoadTask(this));
                break;
            case 1:
                super.run();
                manager.activity.runOnUiThread(new AdUiTask(this, 0));
                break;
            case 2:
                super.run();
                manager.activity.runOnUiThread(new AdUiTask(this, 1));
                break;
            case 3:
                super.run();
                try {
                    // Initialises the ads SDK with its listener.
                    MobileAds.initialize(manager.activity, new MobileAdsInitListener(this));
                    // Requests the consent information on the UI thread.
                    manager.activity.runOnUiThread(new AdUiTask(this, 2));
                } catch (Exception e) {
                    // A failed initialisation is logged and ends the waits.
                    Log.d("GameAds", "MobileAds Init Error: 3");
                    // initState 3 ends the waits in modes 0 and 4 and the default, which wait
                    // only while it is below 2.
                    manager.initState = 3;
                    manager.paused = false;
                }
                break;
            case 4:
                super.run();
                initialTime = System.currentTimeMillis();
                // Waits at most 10 s while initState is below 2.
                while (manager.initState < 2 && System.currentTimeMillis() - initialTime < 10000L) {
                }
                // Loads the interstitial on the UI thread.
                manager.activity.runOnUiThread(new InterstitialLoader(this));
                break;
            case 5:
                super.run();
                // Shows the interstitial on the UI thread.
                manager.activity.runOnUiThread(new AdUiTask(this, 3));
                break;
            case 6:
                // Shows the banner on the UI thread.
                manager.activity.runOnUiThread(new AdUiTask(this, 4));
                break;
            case 7:
                // Hides the banner on the UI thread.
                manager.activity.runOnUiThread(new AdUiTask(this, 5));
                break;
            default:
                super.run();
                initialTime = System.currentTimeMillis();
                // Busy-waits while a state is 1, and for at most 10 s while initState is below 2.
                while (manager.interstitialState == 1 || manager.secondBannerState == 1 || manager.initState < 2 && System.currentTimeMillis() - initialTime < 10000L) {
                }

                // Attaches the listener to the banner once.
                if (!manager.bannerReady && manager.bannerAd != null) {
                    manager.bannerReady = true;
                    manager.bannerAd.setAdListener(new GameAdListener(manager, 1));
                }

                // Loads the banner on the UI thread.
                manager.activity.runOnUiThread(new BannerLoader(this));
                break;
        }
    }
}
