/*
 * Completes phone verification by signing in to Firebase Auth with a phone credential. submitCode
 * uses the credential the activity already holds, if any; otherwise it builds one from the
 * activity's verificationId and the typed code. The sign-in result goes to SignInTaskListener.
 * verificationCallbacks turns the outcome of the user-store step into navigation or an error
 * toast.
 */
package app.ui;

import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import kotlin.jvm.internal.Intrinsics;

import app.main.AppUtils;
import app.call.media.FirebaseUserStore;
import app.call.media.PreferenceStore;

public final class VerificationFragment extends EnterCodeFragment {
    public static final int DEFAULT_FLAGS2;
    public final FirebaseUserStore.UserStoreCallback verificationCallbacks = new FirebaseUserStore.UserStoreCallback() {
        @Override
        public void onComplete() {
            // On success the verified number is saved under my_phone_number before the completion
            // screen is shown.
            PreferenceStore prefs = PreferenceStore.getInstance();
            String number = VerificationFragment.this.getVerificationActivity().getPhoneNumber().getNumber();
            prefs.editor.putString("my_phone_number", number);
            prefs.editor.commit();
            VerificationFragment.this.getVerificationActivity().showFragment("fragment_verification_complete");
            // The keyboard is hidden because the completion screen needs no input.
            AppUtils.hideKeyboard(VerificationFragment.this.requireActivity());
        }

        @Override
        public void onRejected() {
            // Both failure paths only show a toast and keep the user on this screen.
            Toast.makeText(VerificationFragment.this.requireContext(), "An error has occurred. Please, try again later or contact us for help.", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError() {
            Toast.makeText(VerificationFragment.this.requireContext(), "Turn on your internet and try again", Toast.LENGTH_LONG).show();
        }
    };

    public final void signInWithCredential(PhoneAuthCredential phoneAuthCredential) {
        com.google.android.gms.tasks.Task task = FirebaseAuth.getInstance().signInWithCredential(phoneAuthCredential);
        // Runs on the main thread; the listener is dropped when the activity stops.
        task.addOnCompleteListener(getVerificationActivity(), new SignInTaskListener(this));
    }

    @Override
    public void submitCode() {
        PhoneAuthCredential phoneAuthCredential;
        String label;
        // Example: if the activity received a credential automatically, it is used as is and the
        // empty enteredCode is ignored. Otherwise verificationId plus the typed digits are
        // combined into a new credential.
        if (getVerificationActivity().phoneCredential == null) {
            phoneAuthCredential = PhoneAuthProvider.getCredential(getVerificationActivity().verificationId, this.enteredCode);
            label = "getCredential(verificationActivity.verificationCode, code)";
        } else {
            phoneAuthCredential = getVerificationActivity().phoneCredential;
            label = "verificationActivity.phoneAuthCredential";
        }
        // label only names the value in the null check's message.
        Intrinsics.checkNotNullExpressionValue(phoneAuthCredential, label);
        signInWithCredential(phoneAuthCredential);
    }

    static {
        DEFAULT_FLAGS2 = 0;
    }
}
