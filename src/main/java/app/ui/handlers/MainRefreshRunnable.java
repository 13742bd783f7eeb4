package app.ui.handlers;

import sk.talberel.videocall.activities.MainActivity;

public final class MainRefreshRunnable implements Runnable {
    public MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final void run() {
        // Builds the main screen under the interstitial once it is up.
        this.activity.setupLayout();
    }
}
