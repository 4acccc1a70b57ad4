/*
 * Stand-in for Google Mobile Ads' banner AdView (19-era API), as the app calls it.
 * The ad service is not rebuilt: it never has an ad, so the view stays empty and takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** There is never an ad, and the app sets no listener on a banner, so nothing happens. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for zero in each direction; resolveSize still gives the parent's size when the
        // parent fixes one exactly.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
