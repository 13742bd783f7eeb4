package app.ui.handlers;

import android.view.View;

import sk.talberel.videocall.activities.IncomingCallActivity;

/**
 * Wired to the deny button of the incoming call prompt.
 */
public final class IncomingCallAnswerClickListener implements View.OnClickListener {
    public IncomingCallAnswerClickListener(IncomingCallActivity activity) {
        this.activity = activity;
    }

    public final IncomingCallActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.declineCall();
    }
}
