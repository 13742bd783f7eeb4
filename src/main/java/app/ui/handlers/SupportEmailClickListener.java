package app.ui.handlers;

import android.view.View;

import de.cketti.mailto.EmailIntentBuilder;

import sk.talberel.videocall.activities.SettingsActivity;
import sk.talberel.voip.calls.messages.R;

public final class SupportEmailClickListener implements View.OnClickListener {
    public SupportEmailClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        EmailIntentBuilder emailBuilder = EmailIntentBuilder.from(activity);
        String address = activity.getString(R.string.support_mail);
        // An invalid support_mail string throws here and the click fails.
        emailBuilder.to(address);
        String subject = activity.getString(R.string.app_name);
        // A CR or LF in app_name throws here as well.
        emailBuilder.subject(subject);
        // ACTION_SENDTO with a mailto: URI is answered only by mail apps; with no mail app the
        // click does nothing.
        emailBuilder.start();
    }
}
