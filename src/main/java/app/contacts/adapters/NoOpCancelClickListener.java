/*
 * A dialog button listener that does nothing; pass the shared INSTANCE when a button needs no
 * action.
 */
package app.contacts.adapters;

import android.content.DialogInterface;

public final class NoOpCancelClickListener implements DialogInterface.OnClickListener {
    public static final NoOpCancelClickListener INSTANCE = new NoOpCancelClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
