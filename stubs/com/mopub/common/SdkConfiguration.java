// Stand-in for the MoPub ads SDK (not served; an ad service is not rebuilt): the configuration the
// SDK is initialised with, built for an ad unit id that nothing here reads.
package com.mopub.common;

public class SdkConfiguration {
    private SdkConfiguration() {
    }

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
