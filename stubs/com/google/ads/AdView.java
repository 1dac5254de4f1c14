/*
 * Stand-in for the AdMob SDK's AdView, which cannot be had here. A plain, empty view that takes
 * the layout's place; loadAd keeps the request and shows and fetches nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest mAdRequest;

    /**
     * Only the layout-inflation constructor exists here, whereas the SDK's AdView can also be
     * built in code from an activity, an ad size and an ad unit id.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        mAdRequest = adRequest;
    }
}
