/*
 * Handles a tap on a PIN attempt row. In selection mode it toggles the row in the adapter's
 * selectedAttempts and redraws that row. It then updates the activity's title and delete item, or,
 * outside selection mode, opens PinAttemptsDetailActivity for the tapped row. The activity is
 * reached by casting the adapter's selectionListener to PinAttemptsActivity.PinAttemptsCallbacks;
 * without a listener, only the toggle happens.
 */
package app.contacts.adapters;

import android.content.Intent;
import android.view.View;

import sk.talberel.videocall.activities.PinAttemptsActivity;
import sk.talberel.videocall.activities.PinAttemptsDetailActivity;
import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

public final class PinAttemptClickListener implements View.OnClickListener {
    public final PinAttemptAdapter adapter;
    public final PinAttempt pinAttempt;
    public final int position;

    public PinAttemptClickListener(PinAttemptAdapter adapter, PinAttempt pinAttempt, int position) {
        this.adapter = adapter;
        this.pinAttempt = pinAttempt;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.selectionMode) {
            // The set is updated from the current flag before the flag is flipped, so set and flag
            // stay in step: an attempt that was selected is removed and then marked unselected.
            if (pinAttempt.isSelected()) {
                adapter.selectedAttempts.remove(pinAttempt);
            } else {
                adapter.selectedAttempts.add(pinAttempt);
            }
            pinAttempt.setSelected(!pinAttempt.isSelected());
            adapter.notifyItemChanged(position, 0);
        }
        PinAttemptsActivity.PinAttemptsCallbacks listener = (PinAttemptsActivity.PinAttemptsCallbacks) adapter.selectionListener;
        if (listener != null) {
            // Selection mode is read from the activity's adapter, not from this one. The title shows
            // the selected count, and delete item 0 is visible only while at least one attempt is
            // selected.
            if (listener.activity.adapter.selectionMode) {
                listener.activity.actionBar.setTitle(listener.activity.getString(R.string.selected_items, listener.activity.adapter.selectedAttempts.size()));
                listener.activity.menu.getItem(0).setVisible(listener.activity.adapter.selectedAttempts.size() > 0);
                return;
            }
            Intent intent = new Intent(listener.activity, PinAttemptsDetailActivity.class);
            // The row position captured at bind time is sent as the "id" extra.
            intent.putExtra("id", position);
            listener.activity.startActivity(intent);
        }
    }
}
