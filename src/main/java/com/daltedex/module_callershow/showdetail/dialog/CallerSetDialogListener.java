package com.daltedex.module_callershow.showdetail.dialog;

import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;

import java.util.List;

/**
 * The choice made in CallerSetBottomDialog; models is empty for every number.
 */
public interface CallerSetDialogListener {
    void onKeepOriginClick(List<ContactModel> models);

    void onReplaceSoundClick(List<ContactModel> models);
}
