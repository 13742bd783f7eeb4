/*
 * Records one voice message from the microphone into a fixed file in app storage, lets the user
 * play it back or discard it and record again, and then hands the file path and phone number to
 * MainActivity. onCreate sets up the window and layout, binds the click handlers and configures a
 * recorder. voiceButtonClick works as a small state machine over isRecording and
 * isRecordingFinished: idle, recording, finished, then send. A CountDownTimer caps each take and
 * drives the elapsed-time text. The recorder, timer and player are released when the activity is
 * destroyed.
 */
package sk.talberel.videocall.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import app.main.AppUtils;
import app.main.VideoCallApp;
import app.call.media.PreferenceStore;

import sk.talberel.videocall.models.Contact;
import sk.talberel.voip.calls.messages.R;

public class VoiceMessageRecordActivity extends AppCompatActivity {

    /**
     * Together with isRecordingFinished this picks the voice button's branch: both false means
     * idle, isRecording alone means a take is running, and isRecordingFinished means a take is
     * ready to send.
     */
    public boolean isRecording = false;
    public boolean isRecordingFinished = false;
    public MediaRecorder mediaRecorder;
    /**
     * Static, so every instance shares it; each prepareRecorder sets it to the same path, and each
     * new take overwrites the previous file.
     */
    public static String recordingPath;
    public ImageButton undoButton;
    public ImageButton playButton;
    public TextView timerText;
    public MediaPlayer mediaPlayer;
    public CountDownTimer countDownTimer;
    public String phoneNumber;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Enable Full Screen Flag
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Will effect on API 19-20
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT && currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);

        }

        // From Lollipop on, translucency is cleared again and the status bar is drawn transparent,
        // with the layout extending under it because of the flags set above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_voice_message_record);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            ConstraintLayout voiceMessageLayout = findViewById(R.id.voice_msg_layout);
            voiceMessageLayout.setBackgroundColor(getResources().getColor(R.color.md_blue_grey_900));
        }

        VideoCallApp.instance.loadBannerAd(findViewById(R.id.ad_view_container), getWindowManager().getDefaultDisplay());

        // Must run after setContentView so the three buttons exist when the generated binding
        // looks them up and attaches click listeners.
        ButterKnife.bind(this);

        // Only configures the recorder; prepare() and start() wait until the first click on the
        // voice button.
        prepareRecorder();

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_PHONE_NUMBER");
        String contactName = intent.getStringExtra("sk.talberel.videocall.voicecall.activities.MainActivity.EXTRA_CONTACT_NAME");
        final Contact contact = AppUtils.getContactByPhoneNumber(this, phoneNumber);

        undoButton = findViewById(R.id.undo);
        playButton = findViewById(R.id.play_message);
        timerText = findViewById(R.id.timer_text);
        // Undo, play and the timer stay hidden until a take exists or recording starts.
        undoButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        timerText.setVisibility(View.INVISIBLE);

        Bitmap contactBmp = contact.getBigCircularPhoto(this);
        ImageView contactImg = findViewById(R.id.image_contact);

        // Without a photo the image view keeps whatever the layout gives it.
        if (contactBmp != null) {
            BitmapDrawable circularBitmapDrawable = new BitmapDrawable(this.getResources(), contactBmp);
            contactImg.setImageDrawable(circularBitmapDrawable);
        }

        TextView voiceMessageTitle = findViewById(R.id.voice_message_title);
        voiceMessageTitle.setText(getApplicationContext().getString(R.string.msg_for, contactName));
    }

    /**
     * Leaving the screen lets go of the microphone, the countdown and the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling first keeps onFinish from running later against a recorder released below.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Sets or clears the given bits in the window's layout flags in place, so calls for different
     * flags can be combined.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
    }

    public final void prepareRecorder() {
        // Always the same file name, so each take replaces the one before it.
        recordingPath = new File(getFilesDir(), "voice_message.3gp").getAbsolutePath();

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(recordingPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    @OnClick
    public void voiceButtonClick() {

        ImageButton voiceButton = findViewById(R.id.voice_message_button);

        // A finished take is sent: MainActivity receives the path and number and this screen
        // closes, so the toggle at the end of the method no longer matters.
        if (isRecordingFinished) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("show_interstitial_ad", true);
            intent.putExtra("output_file", recordingPath);
            intent.putExtra("phoneNumber", phoneNumber);
            startActivity(intent);
            finish();
        } else if (isRecording) {
            voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_send));
            voiceButton.setBackground(getResources().getDrawable(R.drawable.circle_blue_button));
            // The recorder is released and nulled after stopping, so the next recording needs the
            // null check below to build a fresh one.
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
            undoButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            isRecordingFinished = true;
            countDownTimer.cancel();
        } else {
            if (mediaRecorder == null) {
                prepareRecorder();
            }

            voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_stop));
            voiceButton.setBackground(getResources().getDrawable(R.drawable.circle_red_button));
            timerText.setVisibility(View.VISIBLE);
            timerText.setText(R.string.zero_time);
            int duration = 0;

            // The cap is 241000 ms (4 min 1 s) with an active subscription and 121000 ms (2 min 1
            // s) otherwise; ticks fall every 1000 ms.
            boolean subscriptionActive = PreferenceStore.getInstance().preferences.getBoolean("subscription_active", false);
            if (subscriptionActive) {
                duration = 241000;
            } else {
                duration = 121000;
            }

            final int finalDuration = duration;
            countDownTimer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millis) {
                    // Elapsed time is derived from the time remaining, for example 241000 - 180500
                    // = 60500 ms, giving minute 1 and second 0.
                    long elapsed = finalDuration - millis;

                    long second = (elapsed / 1000) % 60;
                    long minute = elapsed / (1000 * 60);

                    // The leading zero is literal, so that example shows "01:00"; the minute value
                    // stays a single digit only because the longest cap is about four minutes.
                    timerText.setText(String.format("0%d:%02d", minute, second));
                }

                @Override
                public void onFinish() {
                    // Runs when the cap runs out without a click, repeating the stop branch so the
                    // take ends the same way it would on a manual stop.
                    voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_send));
                    voiceButton.setBackground(getResources().getDrawable(R.drawable.circle_blue_button));
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    undoButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    isRecordingFinished = true;
                    countDownTimer.cancel();
                    // This path does not reach the toggle at the end of voiceButtonClick, so it
                    // flips isRecording back to false itself.
                    isRecording = !isRecording;
                }
            };
            // The countdown starts before the recorder is prepared and started, so the on-screen
            // time begins slightly ahead of the audio.
            countDownTimer.start();
            try {
                mediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaRecorder.start();
        }
        // Covers the two non-send branches: starting a take sets isRecording to true, and stopping
        // one sets it to false.
        isRecording = !isRecording;
    }

    @OnClick
    public void playClick() {
        // The player is built once per take and kept for later clicks; undoClick and onDestroy
        // drop it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(recordingPath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A click during playback is ignored; once playback has completed, start plays the file
        // again from the beginning.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @OnClick
    public void undoClick() {
        ImageButton voiceButton = findViewById(R.id.voice_message_button);
        voiceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic));
        voiceButton.setBackground(getResources().getDrawable(R.drawable.circle_blue_button));
        undoButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        timerText.setVisibility(View.INVISIBLE);
        // The old take's player is dropped so that play uses the next recording.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The recorder was nulled when the take stopped, so a new one is configured here for the
        // same path, and the next take overwrites the discarded file.
        prepareRecorder();
        isRecordingFinished = false;
    }
}
