/*
 * Handles a failed consent form load by ignoring the FormError. No manager state changes and no
 * retry is made.
 */
package app.game;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class ConsentFormLoadFailureListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final AdManager manager;

    public ConsentFormLoadFailureListener(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onConsentFormLoadFailure(FormError formError) {
        this.manager.getClass();
    }
}
