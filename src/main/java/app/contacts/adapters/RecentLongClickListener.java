/*
 * On a long press of a recent-call row, asks whether to delete that conversation, with the
 * contact's name as the title. Yes passes the row position captured at bind time to
 * RemoveRecentClickListener. The dialog uses the owning adapter's context, and the method returns
 * false, so the press is not consumed.
 */
package app.contacts.adapters;

import android.app.AlertDialog;
import android.view.View;

import app.ui.handlers.DismissDialogListener;

import sk.talberel.videocall.models.Contact;

public final class RecentLongClickListener implements View.OnLongClickListener {
    public final Contact contact;
    public final RecentCallsAdapter owner;
    public final int position;

    public RecentLongClickListener(RecentCallsAdapter owner, int position, Contact contact) {
        this.owner = owner;
        this.position = position;
        this.contact = contact;
    }

    @Override
    public final boolean onLongClick(View view) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(owner.context);
        confirm.setPositiveButton("Yes", new RemoveRecentClickListener(owner, position));
        confirm.setNegativeButton("Cancel", DismissDialogListener.instance);
        confirm.setMessage("Delete this conversation from history?").setTitle(contact.getContactName());
        confirm.create().show();
        return false;
    }
}
