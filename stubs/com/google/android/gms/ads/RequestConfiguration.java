// Stand-in for AdMob's RequestConfiguration (AdMob is not served and needs Google's ad servers):
// built from the test-device ids set by VideoCallApp.configureTestDevices(), which nothing here reads.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
