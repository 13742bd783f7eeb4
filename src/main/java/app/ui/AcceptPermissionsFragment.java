/*
 * Runs the setup step that asks for microphone and contacts access, then moves the app on to its
 * main screen. A tap on the primary button starts a Dexter check of requiredPermissions, with
 * permissionsListener as the callback. If Dexter asks for a rationale, a dialog must be confirmed
 * before the request continues. Once every permission is granted, MainActivity replaces the setup
 * activity. onAttach has to run before any of this, because the listener and the click handler
 * both read setupActivity.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.activities.SetupAppActivity;
import sk.talberel.voip.calls.messages.R;

public class AcceptPermissionsFragment extends Fragment {
    /**
     * Both permissions must be granted; a partial grant leaves the user on this screen.
     */
    public static final String[] requiredPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS};
    public MultiplePermissionsListener permissionsListener = new MultiplePermissionsListener() {
        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken permissionToken) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AcceptPermissionsFragment.this.setupActivity);
            dialogBuilder.setTitle(R.string.permission_required);
            dialogBuilder.setMessage(R.string.permission_required_text);
            // The dialog cannot be cancelled, so the paused request is resumed only through the OK
            // button's PermissionContinueListener.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(android.R.string.ok, new PermissionContinueListener(permissionToken));
            dialogBuilder.show();
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
            // When any permission is denied, nothing happens, and the user can tap the button
            // again to re-run the check.
            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                Intent intent = new Intent(setupActivity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                setupActivity.startActivity(intent);
                // finish() removes the setup activity, so Back from MainActivity does not return
                // to this step.
                setupActivity.finish();
            }
        }
    };
    public SetupAppActivity setupActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than SetupAppActivity is rejected, because the listener and the click
        // handler depend on setupActivity.
        if (context instanceof SetupAppActivity) {
            this.setupActivity = (SetupAppActivity) context;
            return;
        }
        throw new ClassCastException(context.toString() + " must be instance of SetupAppActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accept_permissions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.button_primary).setOnClickListener(new StartPermissionClickListener(this));
    }
}
