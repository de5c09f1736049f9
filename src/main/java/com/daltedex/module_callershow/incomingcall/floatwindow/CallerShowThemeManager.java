/*
 * Process-wide holder of the one caller-show window controller currently on screen. show looks up
 * the number's caller-show record and picks a controller class by the record's category id. It
 * keeps that controller until dismiss clears it, so repeated show calls are ignored while a window
 * is up.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow;

import android.graphics.Bitmap;
import android.util.Log;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.BaseWindowController;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowGravityBallWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowPanoramaController;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowTransparentThemeWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowWindowController2;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;

public class CallerShowThemeManager {

    private static final String TAG = "CallerShowThemeManager";
    private static CallerShowThemeManager instance;
    /**
     * Set to true by CallerShowIncomingListener when the incoming number is non-empty.
     */
    public static boolean sGotNumber = false;


    public static final int CATID_PANORAMA_THEME = 20;
    private static final int CATID_TRANSPARENT_THEME = 14;
    private BaseWindowController mController;

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static CallerShowThemeManager getInst() {
        if (instance == null) {
            synchronized (CallerShowThemeManager.class) {
                if (instance == null) {
                    instance = new CallerShowThemeManager();
                }
            }
        }
        return instance;
    }

    private CallerShowThemeManager() {
    }

    public void show(final String name, String number, final Bitmap bitmap) {
        // Non-null means a window is already showing; dismiss must run before another can be
        // shown.
        if (mController != null) {
            return;
        }
        Log.d(TAG, "show");
        CallerShowMetaInfo callerShowMetaInfo = DataBaseHelper.getInstance().getCallerShowByPhoneNum(number);
        // Without a record no controller is created and mController stays null, so a later call
        // can try again.
        if (callerShowMetaInfo == null) {
            StatRecorder.record("path_matrix_show_caller",
                    "key_incoming_call_show_error",
                    "caller show not found.");
            return;
        }
        int catId = callerShowMetaInfo.catId;
        // Matching is by exact equality: category 14 selects the transparent controller, 15 the
        // gravity-ball one and 20 the panorama one; any other value, e.g. 3, falls through to
        // CallShowWindowController2.
        if (isTranparentTheme(catId)) {
            mController = new CallShowTransparentThemeWindowController2();
        } else if (isGravityTheme(catId)) {
            mController = new CallShowGravityBallWindowController2();
        } else if (isPanoramaTheme(catId)) {
            mController = new CallShowPanoramaController();
        } else {
            mController = new CallShowWindowController2();
        }
        mController.show(name, number, bitmap, true);
    }

    public void dismiss() {
        Log.d(TAG, "dismiss:");
        // Clearing the field is what lets the next show call create a new controller.
        if (mController != null) {
            mController.dismiss();
            mController = null;
        }
    }

    public boolean isTranparentTheme(int catId) {
        return catId == CATID_TRANSPARENT_THEME;
    }

    public boolean isGravityTheme(int catId) {
        return catId == 15;
    }

    public boolean isPanoramaTheme(int catId) {
        return catId == CATID_PANORAMA_THEME;
    }
}
