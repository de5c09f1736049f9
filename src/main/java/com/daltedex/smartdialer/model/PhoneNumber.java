package com.daltedex.smartdialer.model;

/**
 * A phone number as the caller show reads it: the local number without the country prefix, and
 * where it is from. The app ships no number-location data, so the place is unknown ("").
 */
public class PhoneNumber {
    private final String mRaw;
    private final String mLocalNumber;

    public PhoneNumber(String number) {
        mRaw = number == null ? "" : number;
        String digits = mRaw.replaceAll("[^0-9+]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        }
        mLocalNumber = digits;
    }

    public String getLocalNumber() {
        return mLocalNumber;
    }

    public String getAttr() {
        return "";
    }

    public String getAttrAbbrev() {
        return "";
    }

    @Override
    public String toString() {
        return mRaw + " (" + mLocalNumber + ")";
    }
}
