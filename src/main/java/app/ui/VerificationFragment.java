package app.ui;

import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import kotlin.jvm.internal.Intrinsics;

import app.main.AppUtils;
import app.call.media.FirebaseUserStore;
import app.call.media.PreferenceStore;
import sk.talberel.videocall.activities.VerificationActivity;

/**
 * Code entry screen that signs in with Firebase phone auth. On completion it stores the verified
 * number.
 */
public final class VerificationFragment extends EnterCodeFragment {
    public static final int DEFAULT_FLAGS2;
    public final FirebaseUserStore.UserStoreCallback verificationCallbacks = new FirebaseUserStore.UserStoreCallback() {
        @Override // app.call.media.FirebaseUserStore.UserStoreCallback
        public void onComplete() {
            PreferenceStore instance = PreferenceStore.getInstance();
            String number = VerificationFragment.this.getVerificationActivity().getPhoneNumber().getNumber();
            // The number is stored before the completion step is shown.
            instance.editor.putString("my_phone_number", number);
            instance.editor.commit();
            VerificationFragment.this.getVerificationActivity().showFragment("fragment_verification_complete");
            AppUtils.hideKeyboard(VerificationFragment.this.requireActivity());
        }

        @Override // app.call.media.FirebaseUserStore.UserStoreCallback
        public void onRejected() {
            Toast.makeText(VerificationFragment.this.requireContext(), "An error has occurred. Please, try again later or contact us for help.", 1).show();
        }

        @Override // app.call.media.FirebaseUserStore.UserStoreCallback
        public void onError() {
            Toast.makeText(VerificationFragment.this.requireContext(), "Turn on your internet and try again", 1).show();
        }
    };

    /**
     * Starts sign-in with the given credential. SignInTaskListener handles the result.
     */
    public final void signInWithCredential(PhoneAuthCredential phoneAuthCredential) {
        com.google.android.gms.tasks.Task task = FirebaseAuth.getInstance().signInWithCredential(phoneAuthCredential);
        VerificationActivity verificationActivity = getVerificationActivity();
        SignInTaskListener signInTaskListener = new SignInTaskListener(this);
        // Runs on the main thread; the listener is dropped when the activity stops.
        task.addOnCompleteListener(verificationActivity, signInTaskListener);
    }

    @Override // app.ui.EnterCodeFragment
    public void submitCode() {
        PhoneAuthCredential phoneAuthCredential;
        String str;
        // A credential the activity already holds is used as is. Otherwise one is built from
        // verificationId and the typed code.
        if (getVerificationActivity().phoneCredential == null) {
            phoneAuthCredential = PhoneAuthProvider.getCredential(getVerificationActivity().verificationId, this.enteredCode);
            str = "getCredential(verificationActivity.verificationCode, code)";
        } else {
            phoneAuthCredential = getVerificationActivity().phoneCredential;
            str = "verificationActivity.phoneAuthCredential";
        }
        // str is only the label used by the null check.
        Intrinsics.checkNotNullExpressionValue(phoneAuthCredential, str);
        signInWithCredential(phoneAuthCredential);
    }

    static {
        DEFAULT_FLAGS2 = 0;
    }
}
