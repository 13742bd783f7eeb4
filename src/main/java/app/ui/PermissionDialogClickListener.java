package app.ui;

import android.content.DialogInterface;

// dialog listener for the permission dialog
public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    // camera permission listener
    public final AppLockSettingsFragment.CameraPermissionListener owner;

    public PermissionDialogClickListener(AppLockSettingsFragment.CameraPermissionListener owner) {
        this.owner = owner;
    }

    /**
     * Any button dismisses the dialog and then calls setChecked(false) on the record invalid
     * attempt preference.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // reset the invalid attempt recording toggle
        owner.fragment.enableAttemptsPreference.setChecked(false);
    }
}
