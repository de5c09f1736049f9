/*
 * Keeps one floating hint view in the window manager and takes it down again. show builds the
 * window parameters, inflates the layout and adds it. The view is stored in mHintView only after
 * addView succeeds, so a failed add leaves the field null and a later show can try again. clear
 * removes the stored view, whether it is called from outside or by the hint's own tap.
 */
package com.daltedex.module_callershow.call;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;

/**
 * The back-to-call hint: a small floating window over other apps while a call goes on and its
 * screen is left. At most one is up.
 */
public class CallingFloatHintManager {
    private static final String TAG = "CallingFloatHintManager";
    private static final CallingFloatHintManager sInstance = new CallingFloatHintManager();

    private View mHintView;

    public static CallingFloatHintManager getInstance() {
        return sInstance;
    }

    public void show(View.OnClickListener listener) {
        // A second show while the hint is up returns here, and the new listener is dropped.
        if (mHintView != null) {
            return;
        }
        Context context = CallerEntry.getAppContext();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.END | Gravity.TOP;
        // The offset is 120 dp down from the top-right corner, because gravity is END | TOP.
        params.y = DimentionUtil.dp2px(120);
        // From Android 8 on, app overlays must use TYPE_APPLICATION_OVERLAY, so TYPE_PHONE is used
        // only before that.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so focus and key input stay with the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        View hint = LayoutInflater.from(context).inflate(R.layout.cs_calling_float_hint, null);
        hint.setOnClickListener(v -> {
            // clear runs before the listener, so the listener sees no hint and can call show
            // again.
            clear();
            listener.onClick(v);
        });
        try {
            getWindowManager().addView(hint, params);
            mHintView = hint;
            StatRecorder.record("path_matrix_show_caller", "key_float_calling_hint_display", 1);
        } catch (RuntimeException e) {
            TLog.e(TAG, "show hint error : " + e.getMessage());
        }
    }

    /**
     * Does nothing when no hint is up.
     */
    public void clear() {
        if (mHintView != null) {
            getWindowManager().removeView(mHintView);
            mHintView = null;
        }
    }

    private WindowManager getWindowManager() {
        return (WindowManager) CallerEntry.getAppContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
