// Stand-in for the AppLovin ads SDK (not served; an ad service is not rebuilt): records the initialisation.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static volatile Context initializedContext;

    public static void initializeSdk(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
        initializedContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return initializedContext != null;
    }
}
