// Stand-in for the AppLovin ads SDK (not served; an ad service is not rebuilt): checks it is given a context.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("No context specified");
        }
    }
}
