/*
 * Tests the voice-message screen: recording to files/voice_message.3gp, the mm:ss timer, playback,
 * undo, sending to the main screen, and the recording time limit with and without a subscription.
 * Each test opens the screen with the extras the contact screen passes, and clicks go through
 * click, which runs posted work before assertions. Looper time is advanced to drive the timer and
 * the limit.
 */
package sk.talberel.videocall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.talberel.videocall.activities.MainActivityTest.EXTRA;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import app.call.media.PreferenceStore;
import sk.talberel.voip.calls.messages.R;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessageRecordActivityTest {

    /** The screen as the contact screen opens it. */
    private static VoiceMessageRecordActivity open() {
        Intent intent = new Intent()
                .putExtra(EXTRA + "PHONE_NUMBER", "+421900111222")
                .putExtra(EXTRA + "CONTACT_NAME", "Eva");
        return Robolectric.buildActivity(VoiceMessageRecordActivity.class, intent).setup().get();
    }

    private static void click(VoiceMessageRecordActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work that the click posts, so the assertions after it see the new state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordPlayUndoAndSend() {
        VoiceMessageRecordActivity activity = open();
        assertEquals("Voice message for Eva", ((TextView) activity.findViewById(R.id.voice_message_title)).getText().toString());
        String path = activity.getFilesDir() + "/voice_message.3gp";

        click(activity, R.id.voice_message_button);
        ShadowMediaRecorder recorder = shadowOf(activity.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(path, recorder.getOutputPath());
        // 75 seconds of looper time shows as "01:15".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        assertEquals("01:15", activity.timerText.getText().toString());

        // A second click stops recording and releases the recorder, then offers play and undo.
        click(activity, R.id.voice_message_button);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        assertEquals(View.VISIBLE, activity.undoButton.getVisibility());

        // Gives the recorded file a length of 2000 ms, so the player can prepare it and start
        // playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        click(activity, R.id.play_message);
        MediaPlayer take = activity.mediaPlayer;
        assertTrue(take.isPlaying());

        // Undo hides play and releases the player, and the next two clicks record and stop a new
        // take.
        click(activity, R.id.undo);
        assertEquals(View.INVISIBLE, activity.playButton.getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(take).getState());
        click(activity, R.id.voice_message_button);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(activity.mediaRecorder).getState());
        click(activity, R.id.voice_message_button);

        // Clicking once the take is finished sends it: MainActivity gets the file path, the number
        // and an ad flag, and the screen finishes.
        click(activity, R.id.voice_message_button);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(path, send.getStringExtra("output_file"));
        assertEquals("+421900111222", send.getStringExtra("phoneNumber"));
        assertTrue(send.getBooleanExtra("show_interstitial_ad", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordingStopsAtTheLimitWhichASubscriptionDoubles() {
        VoiceMessageRecordActivity activity = open();
        click(activity, R.id.voice_message_button);
        // Without a subscription the recording is still running at 119 s and has stopped by 122 s,
        // so the limit lies in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertFalse(activity.isRecordingFinished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isRecordingFinished);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());

        // With a subscription the recording is still running at 230 s and has stopped by 242 s;
        // doubling the first range, 238 to 244 s, overlaps it at 238 to 242 s.
        PreferenceStore.getInstance().editor.putBoolean("subscription_active", true).commit();
        click(activity, R.id.undo);
        click(activity, R.id.voice_message_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(230));
        assertFalse(activity.isRecordingFinished);
        assertEquals("03:50", activity.timerText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(activity.isRecordingFinished);
        // Once the limit stops the recording, the next click sends it as in recordPlayUndoAndSend.
        click(activity, R.id.voice_message_button);
        assertTrue(activity.isFinishing());

        // left while recording, the screen lets go of the microphone and its countdown stops
        ActivityController<VoiceMessageRecordActivity> left = Robolectric.buildActivity(VoiceMessageRecordActivity.class, activity.getIntent()).setup();
        click(left.get(), R.id.voice_message_button);
        ShadowMediaRecorder microphone = shadowOf(left.get().mediaRecorder);
        left.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, microphone.getState());
        // 250 s exceeds either limit, so if the countdown were still scheduled,
        // isRecordingFinished would have turned true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(250));
        assertFalse(left.get().isRecordingFinished);
    }
}
