/*
 * Base screen that shows the phone number in international format and asks the user to confirm it
 * inside VerificationActivity. onAttach stores the host, and onViewCreated wires the yes and no
 * buttons to PleaseWaitClickListener and BackClickListener. Subclasses define onNumberConfirmed.
 * getVerificationActivity throws if it is called before onAttach.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import sk.talberel.videocall.activities.VerificationActivity;
import sk.talberel.voip.calls.messages.R;

public abstract class VerifyPhoneFragment extends Fragment {
    public static final int DEFAULT_FLAGS;
    public VerificationActivity verificationActivity;
    /**
     * Null until onViewCreated runs, and it stays null if the layout lacks the yes view.
     */
    public Button yesButton;

    public final VerificationActivity getVerificationActivity() {
        VerificationActivity verificationActivity = this.verificationActivity;
        if (verificationActivity != null) {
            return verificationActivity;
        }
        Intrinsics.throwUninitializedPropertyAccessException("verificationActivity");
        // The previous call always throws; this line only satisfies the return type.
        throw null;
    }

    /**
     * Subclasses define what happens once the user confirms the number.
     */
    public abstract void onNumberConfirmed();

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Any other host is rejected, since the phone number and the listeners come from the
        // verification activity.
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
        return inflater.inflate(R.layout.fragment_verify_phone_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        Button button = view.findViewById(R.id.yes);
        this.yesButton = button;
        // The listener is attached only when the yes view exists; without it the number cannot be
        // confirmed here.
        if (button != null) {
            button.setOnClickListener(new PleaseWaitClickListener(this, button));
        }
        ((TextView) view.findViewById(R.id.phone_number)).setText(getVerificationActivity().getPhoneNumber().getPhoneNumberInternational());
        view.findViewById(R.id.no).setOnClickListener(new BackClickListener(this));
    }

    static {
        DEFAULT_FLAGS = 0;
    }
}
