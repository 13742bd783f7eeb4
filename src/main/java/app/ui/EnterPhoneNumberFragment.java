/*
 * Lets the user choose a country and enter a phone number to verify. The lifecycle order matters:
 * onAttach keeps the VerificationActivity, onCreate copies that activity's PhoneNumber, and
 * onViewCreated uses it to preselect a region in the country spinner. Each spinner choice writes
 * the region's calling code from libphonenumber into the chosen PhoneNumber, hands that object to
 * the activity and shows it as "+code". The verify button passes the number field to
 * PhoneNumberClickListener.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;

import sk.talberel.videocall.activities.VerificationActivity;
import sk.talberel.videocall.models.PhoneNumber;
import sk.talberel.voip.calls.messages.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class EnterPhoneNumberFragment extends Fragment {

    /**
     * Set in onAttach(); attaching to any host other than VerificationActivity throws first.
     */
    public VerificationActivity activity;
    /**
     * Starts as the activity's number and is replaced by the spinner's list element on each
     * selection.
     */
    public PhoneNumber phoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_enter_phone_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Forces the soft keyboard open. If no input service is returned, this step is skipped.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        final EditText editText = view.findViewById(R.id.phone_number);
        final Spinner countryList = view.findViewById(R.id.country_list);
        final EditText countryCode = view.findViewById(R.id.country_code);
        // The same list backs the adapter and the index lookup below, so positions in the two
        // agree.
        ArrayList<PhoneNumber> regions = PhoneNumber.getSupportedRegions();
        ArrayAdapter<PhoneNumber> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_item, regions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(adapter);
        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int pos, long id) {
                // The selected list element itself is changed, so the country code set on it stays
                // there for later selections.
                phoneNumber = (PhoneNumber) countryList.getItemAtPosition(pos);
                // libphonenumber gives the calling code for a region, for example "SK" gives 421
                // and the field shows "+421". An unknown region gives 0.
                phoneNumber.setCountryCode(PhoneNumberUtil.getInstance().getCountryCodeForRegion(phoneNumber.getRegionCode()));
                activity.phoneNumber = phoneNumber;
                countryCode.setText("+" + phoneNumber.getCountryCode());
                editText.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // this.phoneNumber must be non-null here; onCreate() copies it from the activity. A null
        // index from getRegionIndex would throw on unboxing in setSelection.
        Integer selectedIndex = PhoneNumber.getRegionIndex(regions, this.phoneNumber.getRegionCode());
        countryList.setSelection(selectedIndex);

        // Reformats the digits as they are typed.
        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        Button verifyButton = view.findViewById(R.id.verify);
        // The listener gets the field itself so it reads the number when clicked.
        verifyButton.setOnClickListener(new PhoneNumberClickListener(this, editText));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VerificationActivity) {
            this.activity = (VerificationActivity) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must be instance of VerificationActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on activity having been set in onAttach() before this runs.
        this.phoneNumber = this.activity.getPhoneNumber();
    }

}
