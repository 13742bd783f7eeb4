package app.ui.handlers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;

import sk.talberel.videocall.activities.SettingsActivity;
import sk.talberel.voip.calls.messages.R;

public final class SupportEmailClickListener implements View.OnClickListener {
    public SupportEmailClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final SettingsActivity activity;

    @Override
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        g.a.a.a emailBuilder = new g.a.a.a(settingsActivity);
        String address = settingsActivity.getString(R.string.support_mail);
        g.a.a.a.d(address);
        // An invalid support_mail string throws here and the click fails.
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            throw new IllegalArgumentException("Argument is not a valid email address (according to Patterns.EMAIL_ADDRESS)");
        }
        emailBuilder.b.add(address);
        String subject = settingsActivity.getString(com.karumi.dexter.R.string.app_name);
        g.a.a.a.d(subject);
        // Characters 13 and 10 are CR and LF; either one in app_name rejects the subject.
        boolean hasCr = subject.indexOf(13) != -1;
        boolean hasLf = subject.indexOf(10) != -1;
        if (hasCr || hasLf) {
            throw new IllegalArgumentException("Argument must not contain line breaks");
        }
        emailBuilder.e = subject;
        // Build the mailto: URI by hand
        StringBuilder sb = new StringBuilder(1024);
        sb.append("mailto:");
        // Parameters follow in fixed order cc, bcc, subject, body; each call's flag feeds the
        // next.
        emailBuilder.c(sb, emailBuilder.b);
        boolean hasRecipients = emailBuilder.b(sb, "cc", emailBuilder.c, false);
        hasRecipients = emailBuilder.b(sb, "bcc", emailBuilder.d, hasRecipients);
        boolean hasQuery = emailBuilder.a(sb, "subject", emailBuilder.e, hasRecipients);
        emailBuilder.a(sb, "body", null, hasQuery);
        Uri uri = Uri.parse(sb.toString());
        // ACTION_SENDTO with a mailto: URI is answered only by mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // With no mail app the ActivityNotFoundException is caught and the click does nothing.
        try {
            if (!(emailBuilder.a instanceof Activity)) {
                intent.addFlags(268435456);
            }
            emailBuilder.a.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
        }
    }
}
