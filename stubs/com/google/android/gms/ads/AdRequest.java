// Stand-in for AdMob's AdRequest (AdMob is not served and needs Google's ad servers): a plain
// request object that carries nothing but what VideoCallApp puts in.
package com.google.android.gms.ads;

public class AdRequest {
    /** Test-device id that marks an emulator, as given to RequestConfiguration. */
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
