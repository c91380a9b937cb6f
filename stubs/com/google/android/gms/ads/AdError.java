/* Stand-in for the ads SDK, which no registry here serves: only the members this game calls, with plain behaviour. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // The SDK's own toString prints JSON instead.
        return "AdError " + code + ": " + message;
    }
}
