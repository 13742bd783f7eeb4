/*
 * Click handler for the terms link: each tap reads the terms_link string resource and passes it to
 * the settings activity's openLink.
 */
package app.ui.handlers;

import android.view.View;

import sk.talberel.videocall.activities.SettingsActivity;
import sk.talberel.voip.calls.messages.R;

public final class TermsClickListener implements View.OnClickListener {
    public TermsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final SettingsActivity activity;

    @Override
    public final void onClick(View v) {
        activity.openLink(activity.getString(R.string.terms_link));
    }
}
