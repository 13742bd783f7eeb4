package sk.talberel.videocall.models;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PhoneNumber {

    private String regionCode;
    private String plainPhoneNumber;
    private String number;
    private String name;
    private String phoneNumberInternational;
    private int countryCode;

    public PhoneNumber(String regionCode) {
        Locale locale = new Locale(regionCode, regionCode);
        this.regionCode = regionCode;
        this.name = locale.getDisplayCountry();
    }

    /**
     * Falls back to index 0 when no region matches, so callers cannot tell "first item" from "not
     * found".
     */
    public static Integer getRegionIndex(ArrayList<PhoneNumber> data, String region) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getRegionCode().equalsIgnoreCase(region)) {
                return i;
            }
        }
        return 0;
    }

    public static ArrayList<PhoneNumber> getSupportedRegions() {
        ArrayList<PhoneNumber> ret = new ArrayList<>();
        ArrayList<String> items = new ArrayList<>(Collections.unmodifiableSet(PhoneNumberUtil.getInstance().getSupportedRegions()));
        for (int i = 0; i < items.size(); i++) {
            ret.add(new PhoneNumber(items.get(i)));
        }
        // Sorted by display country name, case-insensitively, so list order depends on the device
        // locale.
        Collections.sort(ret, (pn1, pn2) -> pn1.name.compareToIgnoreCase(pn2.name));

        return ret;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getCountryCodeString() {
        return String.valueOf(countryCode);
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoneNumberInternational() {
        return phoneNumberInternational;
    }

    public String getPlainPhoneNumber() {
        return plainPhoneNumber;
    }

    public String getRegionCode() {
        return regionCode;
    }

    /**
     * Returns false when the number cannot be parsed as well as when it is invalid.
     */
    public boolean isValid() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        boolean isValid = false;
        try {
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(this.number, this.regionCode);
            isValid = phoneUtil.isValidNumber(parsedNumber);
        } catch (NumberParseException e) {

        }
        return isValid;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * countryCode must be set before this call, since plainPhoneNumber is derived from it.
     */
    public void setNumber(String number) {
        try {

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(number, this.regionCode);
            this.phoneNumberInternational = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            this.number = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            // Strips a leading "+countryCode", e.g. "+421905123456" with countryCode 421 gives
            // "905123456".
            this.plainPhoneNumber = this.number.replaceAll("^\\+" + this.countryCode, "");
        } catch (NumberParseException e) {
            this.number = number;
        }
    }

    public void setPlainPhoneNumber(String plainPhoneNumber) {
        this.plainPhoneNumber = plainPhoneNumber;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
