package app.ui.handlers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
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
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            throw new IllegalArgumentException("Argument is not a valid email address (according to Patterns.EMAIL_ADDRESS)");
        }
        emailBuilder.to(address);
        String subject = activity.getString(R.string.app_name);
        // A CR or LF in app_name rejects the subject.
        boolean hasCr = subject.indexOf('\r') != -1;
        boolean hasLf = subject.indexOf('\n') != -1;
        if (hasCr || hasLf) {
            throw new IllegalArgumentException("Argument must not contain line breaks");
        }
        emailBuilder.subject(subject);
        // ACTION_SENDTO with a mailto: URI is answered only by mail apps.
        Intent intent = emailBuilder.build();
        // With no mail app the ActivityNotFoundException is caught and the click does nothing.
        try {
            if (!(activity instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
