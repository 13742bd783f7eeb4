package app.call.listeners;

import sk.talberel.videocall.models.VoiceCallUser;

/**
 * Row actions of the call user lists. The call screen's list reports its mute button through
 * onUserJoined and its attachment button through onUserLeft; the add-contact sheet reports a
 * picked contact through onUserJoined.
 */
public interface VoiceCallListener {

    void onUserJoined(VoiceCallUser user);

    void onUserLeft(VoiceCallUser user);
}
