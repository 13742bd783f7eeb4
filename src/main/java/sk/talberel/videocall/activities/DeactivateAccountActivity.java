/*
 * Screen that deletes the signed-in user's data after a confirmation dialog. The button opens the
 * dialog, and its positive button runs deactivateAccount. That method starts the database removal
 * and the storage deletions side by side and hands their combined task to
 * DeactivateCompleteListener. While that work runs, the button is disabled and the progress layout
 * is shown; nothing in this class turns them back.
 */
package sk.talberel.videocall.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.handlers.DeactivateCompleteListener;
import app.ui.handlers.DeactivateResultRunnable;
import app.ui.handlers.DismissDialogListener;

import sk.talberel.voip.calls.messages.R;

/**
 * Deactivates the account after a confirmation: the user's node users/<uid> in the database and
 * the files uploaded under <uid>/ in storage are removed, then DeactivateResultRunnable signs the
 * user out and clears the account's local data.
 */
public class DeactivateAccountActivity extends AppCompatActivity {
    /**
     * Shown over the screen while deletion runs; set in onCreate.
     */
    public View progressLayout;
    public View deactivateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deactivate_account);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        progressLayout = findViewById(R.id.progress_layout);
        deactivateButton = findViewById(R.id.deactivate_button);
        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDeactivation();
            }
        });
    }

    public final void confirmDeactivation() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.deactivate_account)
                .setMessage(R.string.deactivate_account_confirm)
                .setPositiveButton(R.string.deactivate_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deactivateAccount();
                    }
                })
                .setNegativeButton(android.R.string.cancel, DismissDialogListener.instance)
                .show();
    }

    public final void deactivateAccount() {
        String uid = FirebaseAuth.getInstance().getUid();
        // With no signed-in user there is nothing to delete, so failure is reported at once,
        // before the button is disabled, and the screen stays usable.
        if (uid == null) {
            runOnUiThread(new DeactivateResultRunnable(this, false));
            return;
        }
        // Disabling the button before starting the tasks stops a second tap from launching a
        // second deletion.
        deactivateButton.setEnabled(false);
        progressLayout.setVisibility(View.VISIBLE);

        // Setting null deletes the node together with everything under it.
        Task<?> removeUser = FirebaseDatabase.getInstance().getReference("users/" + uid).setValue(null);
        // getItems below holds only the files directly under <uid>/; folders come back separately,
        // as prefixes.
        Task<Void> removeFiles = FirebaseStorage.getInstance().getReference(uid).listAll()
                .continueWithTask(new Continuation<ListResult, Task<Void>>() {
                    @Override
                    public Task<Void> then(Task<ListResult> task) {
                        List<Task<?>> deletions = new ArrayList<>();
                        // A failed listing leaves the deletion list empty, and whenAll of no tasks
                        // succeeds, so a listing error alone does not fail the deactivation.
                        if (task.isSuccessful()) {
                            for (StorageReference file : task.getResult().getItems()) {
                                deletions.add(file.delete());
                            }
                        }
                        return Tasks.whenAll(deletions);
                    }
                });
        // whenAll completes once both tasks finish and fails if either fails, so the listener sees
        // one outcome for the database and storage parts together.
        Tasks.whenAll(Arrays.asList(removeUser, removeFiles))
                .addOnCompleteListener(new DeactivateCompleteListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like back and closes this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
