// Stand-in for AdMob's MobileAds (AdMob is not served and needs Google's ad servers): keeps the
// process-wide request configuration.
package com.google.android.gms.ads;

import java.util.Collections;

public class MobileAds {
    private static RequestConfiguration requestConfiguration =
            new RequestConfiguration(Collections.<String>emptyList());

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }
}
