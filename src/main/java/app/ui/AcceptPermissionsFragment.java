package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import sk.talberel.videocall.activities.MainActivity;
import sk.talberel.videocall.activities.SetupAppActivity;
import sk.talberel.voip.calls.messages.R;

/**
 * Setup step that asks for microphone and contacts access. It moves on to MainActivity only when
 * every requested permission is granted.
 */
public class AcceptPermissionsFragment extends Fragment {
    /**
     * Both permissions are asked for in one request, and onPermissionsChecked proceeds only if all
     * of them are granted.
     */
    public static final String[] requiredPermissions = {"android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS"};
    public MultiplePermissionsListener permissionsListener = new MultiplePermissionsListener() {
        @Override // com.karumi.dexter.listener.multi.MultiplePermissionsListener
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AcceptPermissionsFragment.this.setupActivity);
            dialogBuilder.setTitle(R.string.permission_required);
            dialogBuilder.setMessage(R.string.permission_required_text);
            dialogBuilder.setCancelable(false);
            // The button resumes the paused request through its token, so the system prompt can
            // appear after the rationale.
            dialogBuilder.setPositiveButton(android.R.string.ok, new PermissionContinueListener(permissionToken));
            dialogBuilder.show();
        }

        @Override // com.karumi.dexter.listener.multi.MultiplePermissionsListener
        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
            // On a partial grant nothing happens, and the user stays here and can press the button
            // again.
            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                Activity activity = AcceptPermissionsFragment.this.setupActivity;
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(32768);
                activity.startActivity(intent);
                // Finishing the setup activity keeps it from staying behind MainActivity in the
                // back stack.
                activity.finish();
            }
        }
    };
    public SetupAppActivity setupActivity;

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // A wrong host fails here, at attach time, and not later when setupActivity is first used.
        if (context instanceof SetupAppActivity) {
            this.setupActivity = (SetupAppActivity) context;
            return;
        }
        throw new ClassCastException(context.toString() + " must be instance of SetupAppActivity");
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_accept_permissions, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        ((AppCompatButton) view.findViewById(R.id.button_primary)).setOnClickListener(new StartPermissionClickListener(this));
    }
}
