/*
 * Runs when the user closes the consent form. It asks the User Messaging Platform to load a fresh
 * form for the same manager, with new success and failure listeners. This continues the load, show
 * and dismiss cycle driven by ConsentFormLoadSuccessListener. Nothing is loaded when the manager
 * has no activity, and an exception from the load call is ignored.
 */
package app.game;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.wagame.FairyTaleBig2_Lite.FairyTaleBig2;

public final class ConsentFormDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentFormLoadSuccessListener loadListener;

    public ConsentFormDismissedListener(ConsentFormLoadSuccessListener loadSuccessListener) {
        this.loadListener = loadSuccessListener;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        ConsentFormLoadSuccessListener loadSuccessListener = this.loadListener;
        AdManager adManager = loadSuccessListener.manager;
        if (adManager.consentInfo.getConsentStatus() == 3) {
            adManager.getClass();
        }
        FairyTaleBig2 game = adManager.activity;
        if (game != null) {
            try {
                UserMessagingPlatform.loadConsentForm(game, new ConsentFormLoadSuccessListener(adManager), new ConsentFormLoadFailureListener(adManager));
            } catch (Exception unused) {
            }
        }
    }
}
