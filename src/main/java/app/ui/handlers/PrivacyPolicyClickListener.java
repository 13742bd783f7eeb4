/*
 * On a click, opens the privacy policy by passing the privacy_policy_link string resource to the
 * settings activity's openLink.
 */
package app.ui.handlers;

import android.view.View;

import sk.talberel.videocall.activities.SettingsActivity;
import sk.talberel.voip.calls.messages.R;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public PrivacyPolicyClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final SettingsActivity activity;

    @Override
    public final void onClick(View v) {
        activity.openLink(this.activity.getString(R.string.privacy_policy_link));
    }
}
