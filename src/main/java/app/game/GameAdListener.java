/*
 * Receives load results for the two ad views an AdManager holds and records them in that manager's
 * fields: mode 0 reports on the second (medium) view, any other mode on the main banner. A load
 * sets the matching state to 2 and a failure sets it to 3. On load, an ad the owner already marked
 * as shown is displayed at once, and for the main banner its height in pixels is stored.
 */
package app.game;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class GameAdListener
		extends AdListener {
	public final int mode;
	public final AdManager owner;

	public GameAdListener(AdManager adManager, int mode) {
		this.mode = mode;
		owner = adManager;
	}

	@Override
	public final void onAdFailedToLoad(final LoadAdError error) {
		switch (this.mode) {
			case 0: {
				AdManager owner = this.owner;
				Log.d("GameAds", "admob medium:" + error.toString());
				owner.secondBannerState = 3;
				return;
			}
			default: {
				AdManager owner = this.owner;
				Log.d("GameAds", "admob banner:" + error.toString());
				owner.bannerState = 3;
				return;
			}
		}
	}

	@Override
	public final void onAdLoaded() {
		switch (this.mode) {
			case 0: {
				AdManager owner = this.owner;
				owner.secondBannerState = 2;
				Log.d("GameAds", "admob medium loaded");
				if (owner.secondBannerShown) {
					AdManager.showSecondBanner(owner);
				}
				return;
			}
			default: {
				AdManager owner = this.owner;
				owner.bannerState = 2;
				Log.d("GameAds", "admob banner loaded");
				if (owner.bannerShown) {
					owner.bannerAd.setVisibility(View.VISIBLE);
					owner.bannerHeight = owner.getBannerSize().getHeightInPixels(owner.activity);
				}
				return;
			}
		}
	}
}
