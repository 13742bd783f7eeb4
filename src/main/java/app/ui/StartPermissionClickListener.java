package app.ui;

import android.view.View;

import com.karumi.dexter.Dexter;

/**
 * Starts the Dexter check for the fragment's required permissions. Results and rationale go to the
 * fragment's shared listener, so setupActivity must already be set.
 */
public final class StartPermissionClickListener implements View.OnClickListener {
    public final AcceptPermissionsFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AcceptPermissionsFragment acceptPermissionsFragment = this.fragment;
        Dexter.withActivity(acceptPermissionsFragment.setupActivity).withPermissions(AcceptPermissionsFragment.requiredPermissions).withListener(acceptPermissionsFragment.permissionsListener).check();
    }

    public StartPermissionClickListener(AcceptPermissionsFragment acceptPermissionsFragment) {
        this.fragment = acceptPermissionsFragment;
    }
}
