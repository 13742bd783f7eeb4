// Stand-in for AdMob's MobileAds (AdMob is not served and needs Google's ad servers): takes the
// process-wide request configuration; with no ad servers, nothing here reads it.
package com.google.android.gms.ads;

public class MobileAds {
    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
