package app.ui.handlers;

import sk.talberel.videocall.activities.IncomingCallActivity;

public final class IncomingCallTimeoutRunnable implements Runnable {
    public IncomingCallTimeoutRunnable(IncomingCallActivity activity) {
        this.activity = activity;
    }

    public final IncomingCallActivity activity;

    @Override
    public final void run() {
        // Nobody answered in time, so the call is declined.
        this.activity.declineCall();
    }
}
