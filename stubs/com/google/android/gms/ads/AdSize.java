/* Stand-in for the ads SDK, which no registry here serves: only the members this game calls, with plain behaviour. */
package com.google.android.gms.ads;

import android.content.Context;

/** A size in dp. The anchored banner keeps the width it is given and is 50 dp high. */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 dp here, while the SDK picks an adaptive height from the
        // screen.
        return new AdSize(width, 50);
    }

    public int getWidth() {
        return width;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
