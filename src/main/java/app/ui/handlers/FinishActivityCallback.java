package app.ui.handlers;

import app.call.listeners.ActivityCallback;

/**
 * Closes the screen once the interstitial shown on leaving it is over.
 */
public final class FinishActivityCallback extends ActivityCallback {
    public FinishActivityCallback(RewardedAdBaseActivityBase activity) {
        this.activity = activity;
    }

    public final RewardedAdBaseActivityBase activity;

    @Override
    public final void onAdDismissed() {
        activity.finish();
    }
}
