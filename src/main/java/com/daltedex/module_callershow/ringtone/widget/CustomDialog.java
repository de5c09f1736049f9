package com.daltedex.module_callershow.ringtone.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A dialog of the given style that shows view, width pixels wide.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, float width, View view, int style) {
        super(context, style);
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) width;
        getWindow().setAttributes(params);
    }
}
