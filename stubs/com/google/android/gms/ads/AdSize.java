// Stand-in for AdMob's AdSize (AdMob is not served and needs Google's ad servers): a banner's
// height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /**
     * An anchored banner as wide as given (dp): 50 dp high on phones, 90 dp on wide screens.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width < 600 ? 50 : 90);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
