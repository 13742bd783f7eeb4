package app.ui;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import sk.talberel.videocall.models.Contact;

/**
 * Clear the entire call history.
 *
 */
public final class ClearHistoryClickListener implements DialogInterface.OnClickListener {
    public final RecentCallsTabFragment fragment;

    public ClearHistoryClickListener(RecentCallsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any exception while clearing or reloading is swallowed, leaving the shown list as it
        // was.
        try {
            Contact.clearHistory();
            // entire history was deleted, update the visual state
            ArrayList<Contact> recentContacts = Contact.getRecentContacts();
            // update adapter data
            fragment.adapter.updateData(recentContacts);
            // set visibility of the informative text view
            fragment.infoText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // ignored
        }
    }
}
