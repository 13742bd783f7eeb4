/*
 * Runs when the user confirms deleting a conversation. It removes the recent entry at the stored
 * position, reloads the recent list into the owning adapter and shows or hides the fragment's
 * empty-list text.
 */
package app.contacts.adapters;

import android.content.DialogInterface;
import android.view.View;

import app.ui.RecentCallsTabFragment;

import org.json.JSONException;

import sk.talberel.videocall.models.Contact;

public final class RemoveRecentClickListener implements DialogInterface.OnClickListener {
    public final RecentCallsAdapter owner;
    public final int position;

    public RemoveRecentClickListener(RecentCallsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // Removal uses the index captured when the row was bound. If this throws
            // JSONException, both the reload and the fragment update are skipped.
            Contact.removeRecentContact(position);
            owner.setContacts(Contact.getRecentContacts());
            RecentCallsTabFragment fragment = owner.fragment;
            if (fragment != null) {
                try {
                    if (Contact.getRecentContacts().size() == 0) {
                        fragment.infoText.setVisibility(View.VISIBLE);
                    } else {
                        fragment.infoText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
