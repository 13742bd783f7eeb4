/*
 * Final screen of the verification flow. onAttach requires the host to be a VerificationActivity
 * and keeps it. onCreateView inflates the layout. onViewCreated logs a verification_complete
 * analytics event, sets the success text, wires the finish button to CloseActivityClickListener
 * and hides the keyboard.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import sk.talberel.videocall.activities.VerificationActivity;
import sk.talberel.voip.calls.messages.R;

/**
 * Fragment within the verification activity.
 * Shown as a success of the verification process.
 *
 */
public class VerificationCompleteFragment extends Fragment {
    /**
     * Set in onAttach; read here and by CloseActivityClickListener to set the result and finish.
     */
    public VerificationActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_verification_complete, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host fails fast with ClassCastException, because onViewCreated needs the
        // VerificationActivity.
        if (context instanceof VerificationActivity) {
            activity = (VerificationActivity) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must be instance of VerificationActivity");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        // firebase analytics instance
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // log verification complete
        Bundle bundle = new Bundle();
        // Logged with an empty bundle, so the event carries no parameters.
        firebaseAnalytics.logEvent("verification_complete", bundle);

        // set verification text
        TextView textView = activity.findViewById(R.id.verification_text);
        // The text view and finish button are looked up on the activity, not on the fragment's
        // view, so they must already be in the activity's view hierarchy when this runs.
        textView.setText(R.string.verification_complete);
        // finish verification activity on click
        activity.findViewById(R.id.finish)
                .setOnClickListener(new CloseActivityClickListener(this));

        app.main.AppUtils.hideKeyboard(activity);
    }
}
