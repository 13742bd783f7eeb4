// Stand-in for AdMob (AdMob is not served and needs Google's ad servers): what an interstitial and a
// rewarded ad share. Showing one reports "shown", then "dismissed", on the main looper. An ad shows
// once; a second show reports a failure.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Shows the ad; beforeDismiss (may be null) runs as the ad closes. */
    protected void showFullScreen(final Runnable beforeDismiss) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (shown) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FullScreenContentCallback callback = fullScreenContentCallback;
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    }
                }
            });
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (beforeDismiss != null) {
                            beforeDismiss.run();
                        }
                        FullScreenContentCallback callback = fullScreenContentCallback;
                        if (callback != null) {
                            callback.onAdDismissedFullScreenContent();
                        }
                    }
                });
            }
        });
    }
}
