package com.daltedex.module_callershow.showdetail.dialog;

/**
 * The choice made in ShareBottomDialog: share to a channel (type) or copy the link.
 */
public interface ShareDialogListener {
    void share(String type, int id, String title);

    void copy(int id, String title);
}
