/*
 * Handles a tap on the action button that ContactsAdapter shows for unverified contacts in
 * MainActivity, by calling AppUtils.inviteFriend with the adapter's activity.
 */
package app.contacts.adapters;

import android.view.View;

public final class AddContactClickListener implements View.OnClickListener {
    public final ContactsAdapter adapter;

    public AddContactClickListener(ContactsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        app.main.AppUtils.inviteFriend(adapter.activity);
    }
}
