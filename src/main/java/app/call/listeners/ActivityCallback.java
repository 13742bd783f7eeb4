package app.call.listeners;

/**
 * Hooks of a full-screen ad, relayed by VideoCallApp. Every hook is empty, so a caller overrides
 * only the ones it needs.
 */
public abstract class ActivityCallback {

    /**
     * An interstitial asked for with VideoCallApp.loadInterstitialAd is ready.
     */
    public void onAdLoaded() {
    }

    /**
     * The interstitial could not be loaded (or ads are off because of a subscription).
     */
    public void onAdFailedToLoad() {
    }

    /**
     * The ad was closed by the user.
     */
    public void onAdDismissed() {
    }

    /**
     * The ad took over the screen, or could not be shown: either way the screen below is no
     * longer waiting for it and may build its content.
     */
    public void onAdShowAttempted() {
    }
}
