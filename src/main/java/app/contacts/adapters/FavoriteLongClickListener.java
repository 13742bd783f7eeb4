/*
 * On a long press of a favourite row, asks for confirmation before removing that contact from
 * favourites. Choosing Yes hands the contact and the owning FavoriteContactAdapter to
 * RemoveFavoriteClickListener, which deletes the contact and reloads the lists. The dialog is
 * built on the adapter's context.
 */
package app.contacts.adapters;

import android.app.AlertDialog;
import android.view.View;

import app.ui.handlers.DismissDialogListener;

import sk.talberel.videocall.models.Contact;

public final class FavoriteLongClickListener implements View.OnLongClickListener {
    public final Contact contact;
    public final FavoriteContactAdapter owner;

    public FavoriteLongClickListener(FavoriteContactAdapter owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final boolean onLongClick(View view) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(owner.context);
        confirm.setPositiveButton("Yes", new RemoveFavoriteClickListener(owner, contact));
        confirm.setNegativeButton("Cancel", DismissDialogListener.instance);
        confirm.setMessage("Delete " + contact.getContactName() + " from favorites?").setTitle(contact.getContactName());
        confirm.create().show();
        // The long press is consumed, so no click follows it on release.
        return true;
    }
}
