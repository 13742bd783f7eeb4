// Stand-in for AdMob's LoadAdError (AdMob is not served and needs Google's ad servers).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
