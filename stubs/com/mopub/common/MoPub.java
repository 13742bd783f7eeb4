// Stand-in for the MoPub ads SDK (not served; an ad service is not rebuilt): checks what it is given
// and reports the initialisation finished.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, final SdkInitializationListener listener) {
        if (context == null || sdkConfiguration == null) {
            throw new IllegalArgumentException("Context and SdkConfiguration are required");
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }
}
