/*
 * Holds a contact picked for a caller show and passes it between screens as a Parcelable. The
 * numbers list is stored and returned as given, not copied.
 */
package com.daltedex.module_callershow.showdetail.contactselect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A contact of the phone that a caller show is set for: its id, name and phone numbers.
 */
public class ContactModel implements Parcelable {
    private final int mContactId;
    private final String mName;
    private final ArrayList<String> mNumbers;

    public ContactModel(int contactId, String name, ArrayList<String> numbers) {
        mContactId = contactId;
        mName = name;
        mNumbers = numbers;
    }

    public int getContactId() {
        return mContactId;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<String> getNumbers() {
        return mNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, then the name, then the numbers; createFromParcel must read them back in
        // this same order.
        dest.writeInt(mContactId);
        dest.writeString(mName);
        dest.writeStringList(mNumbers);
    }

    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel source) {
            int id = source.readInt();
            String name = source.readString();
            // readStringList fills a list that already exists, so an empty one is made first.
            ArrayList<String> numbers = new ArrayList<>();
            source.readStringList(numbers);
            return new ContactModel(id, name, numbers);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
