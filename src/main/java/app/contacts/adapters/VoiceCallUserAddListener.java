/*
 * The user is fixed when the listener is created at bind time. The callbacks field is read through
 * the holder's adapter on each click, so a replaced callbacks value takes effect at once.
 */
package app.contacts.adapters;

import android.view.View;

import sk.talberel.videocall.models.VoiceCallUser;

/**
 * Wired to the attachment button. It reports the bound user through onAttachmentClicked.
 */
public final class VoiceCallUserAddListener implements View.OnClickListener{

    public final VoiceCallUsersAdapter.VoiceCallUserHolder holder;
    public final VoiceCallUser user;

    public VoiceCallUserAddListener(VoiceCallUsersAdapter.VoiceCallUserHolder holder, VoiceCallUser user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        holder.adapter.callbacks.onAttachmentClicked(user);
    }
}
