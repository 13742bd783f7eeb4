package app.call.listeners;

import sk.talberel.videocall.models.VoiceCallUser;

/**
 * Row actions of the call user lists. The call screen's list reports its mute button through
 * onUserClicked and its attachment button through onAttachmentClicked; the add-contact sheet
 * reports a picked contact through onUserClicked.
 */
public interface VoiceCallListener {

    void onUserClicked(VoiceCallUser user);

    void onAttachmentClicked(VoiceCallUser user);
}
