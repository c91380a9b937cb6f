/* Stand-in for the consent SDK, which no registry here serves: only the members this game calls, with plain behaviour. */
package com.google.android.ump;

import android.content.Context;

import java.util.WeakHashMap;

/** One ConsentInformation per application; forms always load. */
public class UserMessagingPlatform {
    private static final WeakHashMap<Context, ConsentInformation> informations = new WeakHashMap<>();

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context application = context.getApplicationContext();
        ConsentInformation information = informations.get(application);
        if (information == null) {
            information = new ConsentInformation();
            informations.put(application, information);
        }
        return information;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        // The form always loads at once, whereas the SDK loads it asynchronously and may fail.
        success.onConsentFormLoadSuccess(new ConsentForm(getConsentInformation(context)));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
