// Stand-in for the MoPub ads SDK (not served; an ad service is not rebuilt): told when initialisation is done.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
