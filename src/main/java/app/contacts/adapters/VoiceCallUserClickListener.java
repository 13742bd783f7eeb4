package app.contacts.adapters;

import android.view.View;

import sk.talberel.videocall.models.VoiceCallUser;

/**
 * Wired to the call button of a user that can be added to the running call. It reports the bound
 * user through onUserClicked.
 */
public final class VoiceCallUserClickListener implements View.OnClickListener {

    public final AddVoiceCallUsersAdapter.AddVoiceCallUserHolder holder;
    public final VoiceCallUser user;

    public VoiceCallUserClickListener(AddVoiceCallUsersAdapter.AddVoiceCallUserHolder holder, VoiceCallUser user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        holder.adapter.callbacks.onUserClicked(user);
    }
}
