package app.ui.handlers;

import android.view.View;

import sk.talberel.videocall.activities.IncomingCallActivity;

/**
 * Wired to the accept button of the incoming call prompt.
 */
public final class IncomingCallFadeClickListener implements View.OnClickListener {
    public IncomingCallFadeClickListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    public final IncomingCallActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.acceptCall();
    }
}
