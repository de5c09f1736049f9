/*
 * Gives subclasses a bottom-sheet style DialogFragment built in three steps. onCreate applies
 * getDialogStyle with no title bar. onCreateView inflates getLayoutRes and hands the view to
 * bindView. onStart sizes, places and dims the window from the overridable getters. Subclasses
 * supply only the layout and the binding. The window values are read in onStart, so they are
 * applied each time the dialog starts.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltedex.module_callershow.R;

/**
 * A dialog that slides in from the bottom: its layout, how its views are bound, and its style,
 * size, place and dim (by default full width at the bottom).
 */
public abstract class BaseSlideInDialog extends DialogFragment {

    public abstract int getLayoutRes();

    public abstract void bindView(View view);

    public int getDialogStyle() {
        return R.style.CSBaseSlideDialog;
    }

    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getWindowGravity() {
        return Gravity.BOTTOM;
    }

    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, or the theme would not take
        // effect.
        setStyle(STYLE_NO_TITLE, getDialogStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is read only in onStart, after the framework has made the dialog and its
        // window. The transparent background lets the layout's own shape show instead of the
        // theme's frame.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWidth();
        params.height = getHeight();
        params.gravity = getWindowGravity();
        params.dimAmount = getDimAmount();
        window.setAttributes(params);
        // dimAmount only has an effect when FLAG_DIM_BEHIND is set, so the flag is added along
        // with the attributes.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
