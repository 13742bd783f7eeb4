// Stand-in for the MoPub ads SDK (not served; an ad service is not rebuilt): records the initialisation.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    private static volatile SdkConfiguration configuration;

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, final SdkInitializationListener listener) {
        if (context == null || sdkConfiguration == null) {
            throw new IllegalArgumentException("Context and SdkConfiguration are required");
        }
        configuration = sdkConfiguration;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
        }
    }

    public static boolean isSdkInitialized() {
        return configuration != null;
    }

    public static SdkConfiguration getSdkConfiguration() {
        return configuration;
    }
}
