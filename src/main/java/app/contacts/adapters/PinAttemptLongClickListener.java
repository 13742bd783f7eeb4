/*
 * Long-pressing a PIN attempt row starts selection mode. The pressed attempt is selected, every
 * row is redrawn, and the activity's action bar is set up for selection: the up arrow is hidden,
 * the title shows a count of 1, and a delete item is always shown. PinAttemptClickListener then
 * keeps the title and the item in step with later taps.
 */
package app.contacts.adapters;

import android.view.MenuItem;
import android.view.View;

import sk.talberel.videocall.activities.PinAttemptsActivity;
import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

public final class PinAttemptLongClickListener implements View.OnLongClickListener {
    public final PinAttemptAdapter adapter;
    public final PinAttempt pinAttempt;
    public final int position;

    public PinAttemptLongClickListener(PinAttemptAdapter adapter, PinAttempt pinAttempt, int position) {
        this.adapter = adapter;
        this.pinAttempt = pinAttempt;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning false leaves the press unconsumed when selection mode is already on or there
        // is no activity to update.
        if (adapter.selectionMode || adapter.selectionListener == null) {
            return false;
        }
        adapter.selectionMode = true;
        pinAttempt.setSelected(true);
        adapter.selectedAttempts.add(pinAttempt);
        adapter.notifyItemRangeChanged(0, adapter.attempts.size(), 0);
        PinAttemptsActivity.PinAttemptsCallbacks caller = (PinAttemptsActivity.PinAttemptsCallbacks) adapter.selectionListener;
        caller.activity.actionBar.setDisplayHomeAsUpEnabled(false);
        caller.activity.actionBar.setTitle(caller.activity.getString(R.string.selected_items, 1));
        // Adds menu item 0, which PinAttemptClickListener later shows or hides by index.
        caller.activity.menu.add(0, 0, 0, R.string.delete);
        caller.activity.menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
}
