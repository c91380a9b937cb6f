/*
 * Handles a failed consent information update by ignoring the FormError. No consent form is loaded
 * and no manager state changes.
 */
package app.game;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final AdManager manager;

    public ConsentUpdateFailureListener(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        this.manager.getClass();
    }
}
