/*
 * Opens ContactActivity for the contact bound to a row in ContactsAdapter, passing its E.164
 * number, name and verified flag as extras. The extra keys are full strings that the receiving
 * activity must read with exactly the same text. The activity is started from the adapter's
 * activity.
 */
package app.contacts.adapters;

import android.content.Intent;
import android.view.View;

import sk.talberel.videocall.activities.ContactActivity;
import sk.talberel.videocall.models.Contact;

public final class OpenContactClickListener implements View.OnClickListener {
    public final ContactsAdapter adapter;
    public final Contact contact;

    public OpenContactClickListener(ContactsAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.activity, ContactActivity.class);
        intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_PHONE_NUMBER", contact.getPhoneNumberE164());
        intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_CONTACT_NAME", contact.getContactName());
        intent.putExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_IS_VERIFIED", contact.isVerified());
        adapter.activity.startActivity(intent);
    }
}
