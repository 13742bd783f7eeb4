/*
 * Base screen for entering the verification code inside VerificationActivity. onAttach stores the
 * host. onViewCreated binds the verify button and code field, then either submits right away when
 * the activity reports codeSent, or opens the soft keyboard for typing. The verify button is
 * handed to VerifyCodeClickListener. Subclasses decide in submitCode how the code becomes a
 * sign-in. The getters throw if they are read before onAttach or onViewCreated has set their
 * field.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import sk.talberel.videocall.activities.VerificationActivity;
import sk.talberel.voip.calls.messages.R;

public abstract class EnterCodeFragment extends Fragment {
    public static final int DEFAULT_FLAGS;
    public EditText codeEditText;
    public VerificationActivity verificationActivity;
    public Button verifyButton;
    /**
     * Starts empty; submitCode implementations read it as the code the user typed.
     */
    public String enteredCode = "";

    /**
     * Valid only after onViewCreated; an earlier call throws UninitializedPropertyAccessException.
     */
    public final EditText getCodeEditText() {
        EditText editText = this.codeEditText;
        if (editText != null) {
            return editText;
        }
        Intrinsics.throwUninitializedPropertyAccessException("codeEditText");
        // The previous call always throws; this line only satisfies the method's return type.
        throw null;
    }

    public final VerificationActivity getVerificationActivity() {
        VerificationActivity verificationActivity = this.verificationActivity;
        if (verificationActivity != null) {
            return verificationActivity;
        }
        Intrinsics.throwUninitializedPropertyAccessException("verificationActivity");
        throw null;
    }

    public final Button getVerifyButton() {
        Button button = this.verifyButton;
        if (button != null) {
            return button;
        }
        Intrinsics.throwUninitializedPropertyAccessException("verifyBtn");
        throw null;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Any other host is rejected, since the getters and submitCode rely on the verification
        // activity.
        if (context instanceof VerificationActivity) {
            VerificationActivity verificationActivity = (VerificationActivity) context;
            Intrinsics.checkNotNullParameter(verificationActivity, "<set-?>");
            this.verificationActivity = verificationActivity;
            return;
        }
        throw new ClassCastException(context + " must be instance of VerificationActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_enter_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        View verifyView = view.findViewById(R.id.verify);
        Intrinsics.checkNotNullExpressionValue(verifyView, "view.findViewById(R.id.verify)");
        Button button = (Button) verifyView;
        Intrinsics.checkNotNullParameter(button, "<set-?>");
        this.verifyButton = button;
        View codeView = view.findViewById(R.id.verification_code);
        Intrinsics.checkNotNullExpressionValue(codeView, "view.findViewById(R.id.verification_code)");
        EditText editText = (EditText) codeView;
        Intrinsics.checkNotNullParameter(editText, "<set-?>");
        this.codeEditText = editText;
        // Focus is requested before the branch, so in manual entry the keyboard opens on the code
        // field.
        getCodeEditText().requestFocus();
        // When the code was already sent, the input area is hidden and submitCode runs
        // immediately, with enteredCode still empty. The subclass then has to rely on a credential
        // held by the activity.
        if (getVerificationActivity().codeSent) {
            ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.processing));
            view.findViewById(R.id.verification_wrap).setVisibility(View.GONE);
            submitCode();
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) getVerificationActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // SHOW_FORCED opens the keyboard without waiting for the user to tap the field.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
        // The click listener is attached in both branches, so the button works even after an
        // automatic submit.
        getVerifyButton().setOnClickListener(new VerifyCodeClickListener(this));
    }

    public abstract void submitCode();

    static {
        DEFAULT_FLAGS = 0;
    }
}
