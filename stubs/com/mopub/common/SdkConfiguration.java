// Stand-in for the MoPub ads SDK (not served; an ad service is not rebuilt): plain configuration holder.
package com.mopub.common;

/**
 * What the ads SDK is initialised with: the ad unit id it is set up for.
 */
public class SdkConfiguration {
    private final String adUnitId;

    private SdkConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId);
        }
    }
}
