/*
 * Stand-in for Google Mobile Ads' banner AdView, which no registry here serves. There is no ad
 * network behind it, so a load never fills and the view stays as the layout draws it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
