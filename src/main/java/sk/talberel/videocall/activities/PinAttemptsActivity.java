/*
 * Shows saved bad-PIN attempts in a two-column grid and lets the user select some and delete them.
 * While the adapter is in selection mode, back leaves that mode instead of the screen. The delete
 * item (menu ID 0) removes each selected attempt's file, drops it from the list and writes the
 * remaining list back to preferences as JSON. Resetting restores the up arrow and title and
 * removes the delete item.
 */
package sk.talberel.videocall.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.contacts.adapters.PinAttemptAdapter;
import app.call.listeners.CallObserver;
import app.call.media.PreferenceStore;
import app.call.media.SpacingDecoration;

import org.json.JSONArray;

import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

public class PinAttemptsActivity extends AppCompatActivity {
    public ActionBar actionBar;
    public PinAttemptAdapter adapter;
    /**
     * Kept from onCreateOptionsMenu; resetSelectionState needs it to drop the delete item, so it
     * must be set before a selection ends.
     */
    public Menu menu;

    public CallObserver attemptListener = new PinAttemptsCallbacks(this);

    /**
     * The selection listener the attempt rows reach this screen through.
     */
    public static final class PinAttemptsCallbacks implements CallObserver {
        public final PinAttemptsActivity activity;

        public PinAttemptsCallbacks(PinAttemptsActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onBackPressed() {
        if (adapter.selectionMode) {
            resetSelectionState();
            adapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            try {
                for (PinAttempt attempt : adapter.selectedAttempts) {
                    // Files are deleted first and the stored list is rewritten afterwards; an
                    // exception at any step skips the rest, including the save, but selection mode
                    // is still left.
                    attempt.getFile().delete();
                    adapter.attempts.remove(attempt);
                }
                PreferenceStore preferences = PreferenceStore.getInstance();
                // The stored list is replaced as a whole under pin_attempts, so it matches the
                // attempts the adapter now holds.
                JSONArray array = PinAttempt.toJsonArray(adapter.attempts);
                preferences.editor.putString("pin_attempts", array.toString());
                preferences.editor.commit();
            } catch (Exception ignored) {
            }
            resetSelectionState();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void resetSelectionState() {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.invalid_pin_attempts);
        // Menu.removeItem does nothing when no item has that ID, so this also works when the
        // delete item was never added.
        menu.removeItem(0);
        adapter.clearSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_attempts);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        adapter = new PinAttemptAdapter(this, PinAttempt.getAll(), attemptListener);
        // Two columns, with a tiny margin between cells added by SpacingDecoration.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.margin_tiny)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }
}
