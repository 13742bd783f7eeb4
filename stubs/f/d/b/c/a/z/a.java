// Stand-in for AdMob's InterstitialAd (com.google.android.gms.ads.interstitial.InterstitialAd;
// AdMob is not served and needs Google's ad servers). Kept under the short name the callers use:
// d(Activity) is show(Activity). A load always delivers an ad; showing it reports "shown", then
// "dismissed", on the main looper (FullScreenAd).
package f.d.b.c.a.z;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import f.d.b.c.a.AdRequest;
import f.d.b.c.a.FullScreenAd;

public class a extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
        if (context == null || adUnitId == null || request == null || loadCallback == null) {
            throw new IllegalArgumentException("Context, ad unit ID, request and callback must not be null.");
        }
        final a ad = new a();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    /**
     * Shows the ad over the activity.
     */
    public void d(Activity activity) {
        show(null);
    }
}
