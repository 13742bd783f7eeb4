/*
 * Runs when the user confirms removing a favourite. It deletes the contact from the stored
 * favourites and reloads them into the owning adapter. If that adapter has a fragment, it also
 * reloads them into the fragment's adapter and shows the fragment's info text when no favourites
 * remain.
 */
package app.contacts.adapters;

import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import app.ui.FavoritesTabFragment;

import org.json.JSONException;

import sk.talberel.videocall.models.Contact;

public final class RemoveFavoriteClickListener implements DialogInterface.OnClickListener {
    public final FavoriteContactAdapter owner;
    public final Contact contact;

    public RemoveFavoriteClickListener(FavoriteContactAdapter owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // If this throws JSONException, the owner's list is not reloaded, but the fragment
            // update below still runs.
            Contact.removeFavoriteContact(contact);
            owner.setContacts(Contact.getFavoriteContacts());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FavoritesTabFragment fragment = owner.fragment;
        if (fragment != null) {
            try {
                ArrayList<Contact> favourites = Contact.getFavoriteContacts();
                fragment.adapter.setContacts(favourites);
                if (favourites.size() == 0) {
                    fragment.infoText.setVisibility(View.VISIBLE);
                } else {
                    fragment.infoText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }
}
