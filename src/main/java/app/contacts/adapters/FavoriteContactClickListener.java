package app.contacts.adapters;

import android.view.View;

import org.json.JSONException;

import sk.talberel.videocall.models.Contact;

/**
 * Adds the tapped contact to the favorites and closes the add-favorite screen; the favorites tab
 * reloads its list when it resumes.
 */
public final class FavoriteContactClickListener implements View.OnClickListener {
    public final ContactsAdapter adapter;
    public final Contact contact;

    public FavoriteContactClickListener(ContactsAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        try {
            Contact.insertFavoriteContact(contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.activity.finish();
    }
}
