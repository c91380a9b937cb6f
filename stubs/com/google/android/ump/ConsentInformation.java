/* Stand-in for the consent SDK, which no registry here serves: only the members this game calls, with plain behaviour. */
package com.google.android.ump;

import android.app.Activity;

/** Consent is required (2), with a form available, until a form has been shown (then 3). */
public class ConsentInformation {
    int status = 2;

    public int getConsentStatus() {
        return status;
    }

    public boolean isConsentFormAvailable() {
        return true;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // The update never fails here, whereas the SDK calls a server and may fail.
        success.onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
