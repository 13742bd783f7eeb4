/*
 * Starts VoiceCallActivity from the owning RecentCallsAdapter's context. It passes the bound
 * contact's E.164 number under the "calling_number" extra, which the activity must read with that
 * key.
 */
package app.contacts.adapters;

import android.content.Intent;
import android.view.View;

import sk.talberel.videocall.activities.VoiceCallActivity;
import sk.talberel.videocall.models.Contact;

public final class VoiceCallClickListener implements View.OnClickListener {
    public final Contact contact;
    public final RecentCallsAdapter owner;

    public VoiceCallClickListener(RecentCallsAdapter owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner.context, VoiceCallActivity.class);
        intent.putExtra("calling_number", contact.getPhoneNumberE164());
        owner.context.startActivity(intent);
    }
}
