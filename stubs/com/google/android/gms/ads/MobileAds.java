/* Stand-in for the ads SDK, which no registry here serves: only the members this game calls, with plain behaviour. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    // Initialisation always completes, on the calling thread.
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The SDK calls back asynchronously instead.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
