/*
 * Starts Dexter's check of the fragment's required permissions against its setup activity, sending
 * the result to the fragment's permissionsListener.
 */
package app.ui;

import android.view.View;

import com.karumi.dexter.Dexter;

public final class StartPermissionClickListener implements View.OnClickListener {
    public final AcceptPermissionsFragment fragment;

    @Override
    public final void onClick(View view) {
        // Each tap starts a fresh check, so a user who denied a permission can try again.
        Dexter.withActivity(this.fragment.setupActivity).withPermissions(AcceptPermissionsFragment.requiredPermissions).withListener(this.fragment.permissionsListener).check();
    }

    public StartPermissionClickListener(AcceptPermissionsFragment acceptPermissionsFragment) {
        this.fragment = acceptPermissionsFragment;
    }
}
