/* Stand-in for the consent SDK, which no registry here serves: only the members this game calls, with plain behaviour. */
package com.google.android.ump;

import android.app.Activity;

/** Showing the form obtains consent (status 3), then reports it dismissed. */
public class ConsentForm {
    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // No form appears; the SDK records the user's actual choice.
        information.status = 3;
        listener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
