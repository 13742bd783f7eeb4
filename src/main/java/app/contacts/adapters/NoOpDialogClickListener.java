/*
 * Ignores every dialog button click; pass the shared INSTANCE when a button needs no action.
 */
package app.contacts.adapters;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
