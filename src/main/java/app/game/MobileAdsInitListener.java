/*
 * Runs when Mobile Ads initialization completes: it logs and sets the manager's initState to 2,
 * which AdInitThread waits on. The InitializationStatus is not inspected, so completion counts as
 * ready whatever the adapter states.
 */
package app.game;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAdsInitListener implements OnInitializationCompleteListener {
    public final AdInitThread controller;

    public MobileAdsInitListener(AdInitThread adInitThread) {
        this.controller = adInitThread;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        AdInitThread adInitThread = this.controller;
        adInitThread.manager.getClass();
        Log.d("GameAds", "MobileAds Init.");
        adInitThread.manager.initState = 2;
    }
}
