/* Stand-in for the consent SDK, which no registry here serves: only the members this game calls, with plain behaviour. */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            // The flag is dropped here, whereas the SDK keeps it.
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
