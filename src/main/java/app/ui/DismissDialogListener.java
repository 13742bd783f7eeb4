package app.ui;

import android.content.DialogInterface;

/**
 * Dialog click listener without an action.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * It holds no state, so one shared instance serves every dialog.
     */
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
