/*
 * Shows a four-press PIN pad and runs one of three flows chosen by the current_state extra: set a
 * new PIN entered twice, unlock and open a target activity, or check the saved PIN and then clear
 * it. Each key press appends a six-character code to a hidden text field, and a text watcher
 * mirrors the field onto four dots and checks the complete code string on the fourth press. When
 * recording is enabled, a failed unlock can take a front-camera picture tied to the attempt. If an
 * interstitial ad is shown first, the views are not built in onCreate.
 */
package sk.talberel.videocall.activities;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiButton;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.main.VideoCallApp;
import app.ui.handlers.PinRefreshRunnable;
import app.call.listeners.ActivityCallback;
import app.call.media.BaseCameraPreview;
import app.call.media.Camera2Preview;
import app.call.media.LegacyCameraPreview;
import app.call.media.PreferenceStore;

import sk.talberel.videocall.models.PinAttempt;
import sk.talberel.voip.calls.messages.R;

public class PinActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;

    public List<EmojiButton> digitButtons = new ArrayList<>();
    public List<Integer> emojiCodePoints = new ArrayList<>();

    public EditText pinInput;

    public PreferenceStore preferenceStore;
    public Class nextActivity;
    public ConstraintLayout dotsWrap;
    /**
     * Flow step: 0 asks for a new PIN, 1 confirms it, 2 unlocks with the stored PIN, and 3 checks
     * the stored PIN before clearing it.
     */
    public int state;
    /**
     * The first entry of a new PIN, kept from state 0 so it can be compared in state 1.
     */
    public String firstPin = "";
    public Animation shakeAnimation;

    /**
     * The number of key presses currently in pinInput, which is also the number of filled dots; it
     * indexes the dot list, so it has to stay between 0 and 4.
     */
    public int enteredCount;
    public TextView titleView;
    /**
     * When false the keys show emoji and when true they show digits; onClickDigit uses it to
     * choose the code each press adds.
     */
    public boolean showDigits;
    public String[] digitLabels;

    /**
     * Created only for the unlock step when bad-attempt recording is on and null otherwise, and
     * every use checks for null.
     */
    public BaseCameraPreview intruderDetector;

    public final void setupViews() {
        setContentView(R.layout.activity_pin);

        List<ImageView> dots = new ArrayList<>();
        // Dots are looked up by the names dot_0 to dot_3, and keys below by digit_0 to digit_9, so
        // the layout must define those IDs.
        for (int i = 0; i < 4; i++) {
            dots.add(findViewById(getResources().getIdentifier("dot_" + i, "id", getPackageName())));
        }
        int[] emojiCodePoints = getResources().getIntArray(R.array.emojis);
        digitLabels = new String[10];
        for (int i = 0; i < 10; i++) {
            digitButtons.add(findViewById(getResources().getIdentifier("digit_" + i, "id", getPackageName())));
            this.emojiCodePoints.add(emojiCodePoints[i]);
            digitLabels[i] = String.valueOf(i);
        }
        updateDigitLabels();
        dotsWrap = findViewById(R.id.dots_wrap);
        titleView = findViewById(R.id.title);
        pinInput = findViewById(R.id.pin);
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText("") calls after a completed or wrong PIN arrive here with count 0
                // and reset every dot, even when the call is nested inside the check below.
                if (count == 0) {
                    enteredCount = 0;
                    for (ImageView dot : dots) {
                        dot.setImageResource(R.drawable.circle_pin_stroke);
                    }
                    return;
                }
                // A shorter text means a backspace removed one code, so the last filled dot is
                // cleared; otherwise one code was added and the next dot is filled. For example,
                // after three presses the text has 18 characters; a fourth press makes it 24,
                // fills dot 3 and brings enteredCount to 4.
                if (before > count) {
                    enteredCount--;
                    dots.get(enteredCount).setImageResource(R.drawable.circle_pin_stroke);
                } else {
                    dots.get(enteredCount).setImageResource(R.drawable.circle_pin);
                    enteredCount++;
                }
                if (enteredCount == 4) {
                    String pin = pinInput.getText().toString();
                    switch (state) {
                        case INITIAL_STATE:
                            state = 1;
                            firstPin = pin;
                            // Clearing the field re-enters this watcher through the count 0
                            // branch, which resets the dots for the confirmation entry.
                            pinInput.setText("");
                            updatePrompt();
                            break;
                        case 1:
                            // The saved password is the whole code string (24 characters for four
                            // presses), not the visible key labels.
                            if (pin.equals(firstPin)) {
                                preferenceStore.editor.putString("password", pin);
                                preferenceStore.editor.commit();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // A mismatch clears the field but stays in state 1, so the user
                                // retries the confirmation against the same first entry.
                                showWrongPin();
                            }
                            break;
                        case 2:
                            if (pin.equals(preferenceStore.preferences.getString("password", ""))) {
                                Intent intent = new Intent(PinActivity.this, nextActivity);
                                // The launch intent carries over any extras this screen received,
                                // and the task stack builder places the target's parent activities
                                // beneath it.
                                if (getIntent().getExtras() != null) {
                                    intent.putExtras(getIntent().getExtras());
                                }
                                TaskStackBuilder.create(PinActivity.this)
                                        .addNextIntentWithParentStack(intent)
                                        .startActivities();
                            } else {
                                showWrongPin();
                                if (intruderDetector != null) {
                                    // The detector is given the wrong code string before
                                    // capturing, so the picture can be linked to this attempt.
                                    intruderDetector.pinAttempt = new PinAttempt(pin);
                                    intruderDetector.capture();
                                    Toast.makeText(PinActivity.this, getString(R.string.intruder_captured), Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case 3:
                            if (pin.equals(preferenceStore.preferences.getString("password", ""))) {
                                preferenceStore.editor.putString("password", "");
                                preferenceStore.editor.commit();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showWrongPin();
                            }
                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The intent selects the step; without the extra, a new PIN is set.
        state = getIntent().getIntExtra("current_state", INITIAL_STATE);
        updatePrompt();
        // Camera2 is used from API 21 onward and the older Camera API below it, both on the front
        // lens.
        if (state == 2 && preferenceStore.preferences.getBoolean("record_invalid_attempt", false)) {
            intruderDetector = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? new Camera2Preview(this, CameraCharacteristics.LENS_FACING_FRONT)
                    : new LegacyCameraPreview(this, Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceStore = PreferenceStore.getInstance();
        preferenceStore.editor.putBoolean("app_lock_visited", true);
        preferenceStore.editor.commit();

        // A missing or unknown class name makes Class.forName throw, and MainActivity is used
        // instead.
        String nextActivityClassName = getIntent().getStringExtra("next_activity_name");
        try {
            nextActivity = Class.forName(nextActivityClassName);
        } catch (Exception e) {
            nextActivity = MainActivity.class;
        }
        boolean showInterstitialAd = getIntent().getBooleanExtra("show_interstitial_ad", false);
        // The extra is removed so the ad is not requested again from this same intent.
        getIntent().removeExtra("show_interstitial_ad");
        // When an interstitial is available, the method returns before setupViews, so this call
        // does not build the PIN pad.
        if (showInterstitialAd) {
            VideoCallApp application = (VideoCallApp) getApplication();
            if (application.hasInterstitialAd()) {
                ActivityCallback callback = new ActivityCallback() {
                    @Override
                    public void onAdShowAttempted() {
                        new Handler().postDelayed(new PinRefreshRunnable(PinActivity.this), 500);
                    }
                };
                InterstitialAd interstitialAd = application.interstitialAd;
                if (interstitialAd == null) {
                    return;
                }
                application.setInterstitialCallback(interstitialAd, callback);
                application.interstitialAd.show(this);
                return;
            }
        }
        setupViews();
    }

    public final void updatePrompt() {
        switch (state) {
            case INITIAL_STATE:
                titleView.setText(R.string.enter_new_pin);
                break;
            case 1:
                titleView.setText(R.string.confirm_new_pin);
                break;
            case 2:
                titleView.setText(R.string.enter_pin);
                break;
            case 3:
                titleView.setText(R.string.enter_current_pin);
                break;
        }
    }

    /**
     * Relabels the ten keys in order, either with digitLabels or with each emoji code point turned
     * into its characters; both lists hold ten entries that match digitButtons.
     */
    public final void updateDigitLabels() {
        int i = 0;
        if (showDigits) {
            for (String label : digitLabels) {
                digitButtons.get(i).setText(label);
                i++;
            }
        } else {
            for (Integer emojiCodePoint : emojiCodePoints) {
                digitButtons.get(i).setText(new String(Character.toChars(emojiCodePoint)));
                i++;
            }
        }
    }

    /**
     * The shake animation is loaded once and reused; clearing the input then resets all dots
     * through the watcher.
     */
    public final void showWrongPin() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        }
        dotsWrap.startAnimation(shakeAnimation);
        pinInput.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, so a caller waiting for a result sees that no PIN
        // change happened.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onClickBackSpace(View view) {
        if (TextUtils.isEmpty(pinInput.getText())) {
            return;
        }
        // Dropping the last six characters removes one key press: 18 characters become 12, and the
        // watcher then clears dot 2.
        String pin = pinInput.getText().toString();
        // every key press appends a six-character code
        pinInput.setText(pin.substring(0, pin.length() - 6));
    }

    public void onClickDigit(View view) {
        if (enteredCount == 4) {
            return;
        }
        String resourceName = getResources().getResourceName(view.getId());
        // The key index is whatever digits remain in the view's resource name once every run of
        // non-digits is removed; for example, a name whose only digit is 7 gives 7.
        int index = Integer.parseInt(resourceName.replaceAll("[^\\d]+", ""));
        String digitCode;
        if (showDigits) {
            // Digit mode pads the label to six characters, so "7" becomes "000007" and each press
            // adds six characters, which backspace relies on.
            digitCode = String.format("%06d", Integer.valueOf(digitLabels[index]));
        } else {
            digitCode = emojiCodePoints.get(index).toString();
        }
        pinInput.setText(pinInput.getText() + digitCode);
    }

    public void onClickSwitchKeyboard(View view) {
        // Only the labels are redrawn, and the button icon then shows the mode that a further tap
        // switches to.
        showDigits = !showDigits;
        updateDigitLabels();
        ((ImageButton) view).setImageResource(showDigits ? R.drawable.ic_emoticon : R.drawable.ic_dialpad);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (intruderDetector != null) {
            intruderDetector.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (intruderDetector != null) {
            intruderDetector.resume();
        }
    }
}
