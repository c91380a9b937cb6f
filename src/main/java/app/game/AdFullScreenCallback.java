/*
 * Handles the full-screen events of one interstitial for its AdManager. When the ad is shown, or
 * fails to show, the manager's interstitialAd reference is cleared so the same ad is never shown
 * twice. A failure also sets interstitialState to 3. On dismissal the game view goes back into
 * state 2 and loading of the next interstitial is requested.
 */
package app.game;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AdFullScreenCallback extends FullScreenContentCallback {
    public final AdManager manager;

    public AdFullScreenCallback(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        AdManager adManager = this.manager;
        adManager.getClass();
        Log.d("GameAds", "The ad was dismissed.");
        GameRenderer gameView = adManager.gameView;
        if (gameView != null) {
            // Returns the renderer to state 2 and restarts blinkStep from 0. Both are skipped when
            // the manager has no game view.
            gameView.setGameState(2);
            adManager.gameView.blinkStep = 0;
        }
        // showInterstitial starts a load only when ads are enabled and no load is in flight, so
        // dismissing an ad preloads the next one.
        adManager.showInterstitial();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        AdManager adManager = this.manager;
        adManager.getClass();
        Log.d("GameAds", "The ad failed to show.");
        adManager.interstitialAd = null;
        adManager.interstitialState = 3;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AdManager adManager = this.manager;
        adManager.interstitialAd = null;
        adManager.getClass();
        Log.d("GameAds", "The ad was shown.");
    }
}
