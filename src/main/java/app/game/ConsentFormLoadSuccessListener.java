/*
 * Receives a loaded consent form and stores it on the manager in every case. The form is shown at
 * once only when the consent status is 2, the UMP value for consent required. Dismissal goes to
 * ConsentFormDismissedListener, which reloads the form.
 */
package app.game;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormLoadSuccessListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final AdManager manager;

    public ConsentFormLoadSuccessListener(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        AdManager adManager = this.manager;
        adManager.consentForm = consentForm;
        if (adManager.consentInfo.getConsentStatus() == 2) {
            consentForm.show(adManager.activity, new ConsentFormDismissedListener(this));
        }
    }
}
