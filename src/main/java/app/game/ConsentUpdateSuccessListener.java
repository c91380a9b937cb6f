/*
 * Runs after consent information has been updated. It loads a consent form, but only when the
 * platform reports one is available and the manager has an activity. A successful load reaches
 * ConsentFormLoadSuccessListener, which decides whether to show the form. An exception from the
 * load call is ignored.
 */
package app.game;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentUpdateSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final AdManager manager;

    public ConsentUpdateSuccessListener(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        AdManager adManager = this.manager;
        if (adManager.consentInfo.isConsentFormAvailable() && adManager.activity != null) {
            try {
                UserMessagingPlatform.loadConsentForm(adManager.activity, new ConsentFormLoadSuccessListener(adManager), new ConsentFormLoadFailureListener(adManager));
            } catch (Exception unused) {
            }
        }
    }
}
