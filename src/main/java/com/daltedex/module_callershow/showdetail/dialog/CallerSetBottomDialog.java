/*
 * Lets the user pick who a show applies to and how its sound is handled, then reports the choice
 * through CallerSetDialogListener. bindView wires the target radio group. Picking the contacts
 * option asks for READ_CONTACTS. onRequestComplete then either falls back to the all option or
 * fills the multi-choice list and mContacts from the phone's contacts. Both sound buttons go
 * through choose, which maps checked row positions back into mContacts, so the adapter and
 * mContacts must keep the same order.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import android.Manifest;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How to set a show: for every number or for contacts chosen from the phone's, keeping the
 * ringtone or using the show's sound (that choice can be hidden).
 */
public class CallerSetBottomDialog extends BaseSlideInDialog implements PermissionListener {
    private CallerSetDialogListener mListener;
    /**
     * Read only in bindView, so set it before the view is created; later changes do not touch the
     * shown button.
     */
    private boolean mGoneVideoRingtoneUI;
    private RadioGroup mTargetGroup;
    private ListView mContactList;
    /**
     * Holds the contacts in the same order as the list rows, so a checked row position indexes
     * straight into it.
     */
    private final List<ContactModel> mContacts = new ArrayList<>();

    public void setListener(CallerSetDialogListener listener) {
        mListener = listener;
    }

    public void setGoneVideoRingtoneUI(boolean gone) {
        mGoneVideoRingtoneUI = gone;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_caller_set;
    }

    @Override
    public void bindView(View view) {
        mTargetGroup = view.findViewById(R.id.caller_set_target_group);
        mContactList = view.findViewById(R.id.caller_set_contact_list);
        mContactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Any other checked id hides the list, including the all option set by onRequestComplete.
        // The contacts option leaves the list as it is until the permission result arrives.
        mTargetGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.caller_set_contacts) {
                PermissionUtil.requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, this);
            } else {
                mContactList.setVisibility(View.GONE);
            }
        });
        View replace = view.findViewById(R.id.caller_set_replace);
        replace.setVisibility(mGoneVideoRingtoneUI ? View.GONE : View.VISIBLE);
        replace.setOnClickListener(v -> choose(false));
        view.findViewById(R.id.caller_set_keep).setOnClickListener(v -> choose(true));
    }

    private void choose(boolean keep) {
        List<ContactModel> chosen = new ArrayList<>();
        // With the all option, chosen stays empty, which the listener reads as every number.
        if (mTargetGroup.getCheckedRadioButtonId() == R.id.caller_set_contacts) {
            SparseBooleanArray checked = mContactList.getCheckedItemPositions();
            // Only positions below mContacts.size() are checked; get returns false for any
            // position the array does not hold.
            for (int i = 0; i < mContacts.size(); i++) {
                if (checked.get(i)) {
                    chosen.add(mContacts.get(i));
                }
            }
            // Contacts mode with nothing checked shows a centered toast and returns without
            // dismissing, so the user can still pick.
            if (chosen.isEmpty()) {
                ToastUtil.showMessageInCenter(getContext(), "请选择联系人");
                return;
            }
        }
        // The dialog is dismissed before the listener runs. dismissAllowingStateLoss does not
        // throw if state has already been saved.
        dismissAllowingStateLoss();
        if (mListener == null) {
            return;
        }
        if (keep) {
            mListener.onKeepOriginClick(chosen);
        } else {
            mListener.onReplaceSoundClick(chosen);
        }
    }

    @Override
    public void onPermissionGranted(String permission) {
    }

    @Override
    public void onPermissionDenied(String permission) {
    }

    /** With the contacts readable, lists those that have a number; else back to every number. */
    @Override
    public void onRequestComplete(List<String> granted, List<String> denied) {
        // A denial, or a result arriving before bindView has set the list, moves the choice back
        // to the all option.
        if (!denied.isEmpty() || mContactList == null) {
            if (mTargetGroup != null) {
                // Checked through the button, so that the group's listener hears only caller_set_all.
                ((RadioButton) mTargetGroup.findViewById(R.id.caller_set_all)).setChecked(true);
            }
            return;
        }
        // The LinkedHashMap groups phone rows by contact id and keeps first-seen order, which
        // follows the DISPLAY_NAME sort. For example, rows (7, Ann, 111), (7, Ann, 222), (9, Bo,
        // 333) give Ann with [111, 222], then Bo with [333].
        Map<Integer, ContactModel> contacts = new LinkedHashMap<>();
        // try-with-resources closes the cursor. A null cursor skips the loop and leaves an empty
        // list.
        try (Cursor cursor = getContext().getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                if (!contacts.containsKey(id)) {
                    contacts.put(id, new ContactModel(id, cursor.getString(1), new ArrayList<>()));
                }
                contacts.get(id).getNumbers().add(cursor.getString(2));
            }
        }
        mContacts.clear();
        mContacts.addAll(contacts.values());
        List<String> names = new ArrayList<>();
        for (ContactModel contact : mContacts) {
            // Each row shows the name and the first number only. Every contact has at least one
            // number, because a contact is created from a phone row that adds its number at once.
            names.add(contact.getName() + "  " + contact.getNumbers().get(0));
        }
        mContactList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        mContactList.setVisibility(View.VISIBLE);
    }
}
