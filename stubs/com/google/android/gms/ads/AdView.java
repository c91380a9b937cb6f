/* Stand-in for the ads SDK, which no registry here serves: only the members this game calls, with plain behaviour. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view of the ad's size; every load succeeds at once. */
public class AdView extends View {
    private AdListener listener;
    private AdSize size;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The load succeeds at once, whereas the SDK loads asynchronously and can fail.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (size == null) {
            super.onMeasure(widthSpec, heightSpec);
        } else {
            float density = getResources().getDisplayMetrics().density;
            setMeasuredDimension(Math.round(size.getWidth() * density), size.getHeightInPixels(getContext()));
        }
    }
}
