package app.ui.handlers;

import sk.talberel.videocall.activities.SplashActivity;

public final class SplashDelayRunnable implements Runnable {
    public SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    public final SplashActivity activity;

    @Override
    public final void run() {
        // Leaves the splash for setup, PIN or main screen once the delay has passed.
        this.activity.proceedToNextScreen();
    }
}
