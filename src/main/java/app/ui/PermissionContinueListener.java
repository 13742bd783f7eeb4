/*
 * Resumes a permission request that Dexter paused to show a rationale, once the user presses the
 * dialog button.
 */
package app.ui;

import android.content.DialogInterface;

import com.karumi.dexter.PermissionToken;

public final class PermissionContinueListener implements DialogInterface.OnClickListener {
    public final PermissionToken permissionToken;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Continuing the token lets Dexter go on to the system prompt and then report through
        // onPermissionsChecked.
        this.permissionToken.continuePermissionRequest();
    }

    public PermissionContinueListener(PermissionToken permissionToken) {
        this.permissionToken = permissionToken;
    }
}
