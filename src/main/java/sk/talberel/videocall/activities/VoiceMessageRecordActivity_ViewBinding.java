/*
 * Wires the activity's voice, undo and play buttons to voiceButtonClick, undoClick and playClick.
 * findRequiredView fails if an id is absent from the layout, using the given text to name the
 * method it was meant for. DebouncingOnClickListener drops clicks that arrive in quick succession,
 * so a double tap does not move the recording state machine forward twice. unbind is empty, so the
 * listeners stay attached.
 */
package sk.talberel.videocall.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sk.talberel.voip.calls.messages.R;

public class VoiceMessageRecordActivity_ViewBinding implements Unbinder {
    public View voiceButtonView;
    public View undoView;
    public View playMessageView;

    public VoiceMessageRecordActivity_ViewBinding(final VoiceMessageRecordActivity target, View source) {
        voiceButtonView = Utils.findRequiredView(source, R.id.voice_message_button, "method 'voiceButtonClick'");
        voiceButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.voiceButtonClick();
            }
        });
        undoView = Utils.findRequiredView(source, R.id.undo, "method 'undoClick'");
        undoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.undoClick();
            }
        });
        playMessageView = Utils.findRequiredView(source, R.id.play_message, "method 'playClick'");
        playMessageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
