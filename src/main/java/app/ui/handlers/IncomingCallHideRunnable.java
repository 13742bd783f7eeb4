package app.ui.handlers;

import sk.talberel.videocall.activities.IncomingCallActivity;

public final class IncomingCallHideRunnable implements Runnable {
    public IncomingCallHideRunnable(IncomingCallActivity activity) {
        this.activity = activity;
    }

    public final IncomingCallActivity activity;

    @Override
    public final void run() {
        // After a swipe that did not act, the overlays fade out and both buttons show again.
        activity.acceptOverlay.setAlpha(0f);
        activity.denyOverlay.setAlpha(0f);
        activity.acceptButton.setAlpha(1f);
        activity.denyButton.setAlpha(1f);
    }
}
