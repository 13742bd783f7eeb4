/*
 * Forwards a tap for the user captured at bind time to the adapter's VoiceCallListener. callbacks
 * is read on each click, not stored here.
 */
package app.contacts.adapters;

import android.view.View;

import sk.talberel.videocall.models.VoiceCallUser;

/**
 * Wired to the mute button. It reports the bound user through onUserClicked.
 */
public final class VoiceCallUserRemoveListener implements View.OnClickListener {

    public final VoiceCallUsersAdapter.VoiceCallUserHolder holder;
    public final VoiceCallUser user;

    public VoiceCallUserRemoveListener(VoiceCallUsersAdapter.VoiceCallUserHolder holder, VoiceCallUser user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        holder.adapter.callbacks.onUserClicked(user);
    }
}
