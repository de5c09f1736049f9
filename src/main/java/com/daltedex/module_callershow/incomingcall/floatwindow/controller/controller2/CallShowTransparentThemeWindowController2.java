package com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2;

import android.graphics.Bitmap;

import com.daltedex.module_callershow.incomingcall.floatwindow.controller.BaseWindowController;

/**
 * A window of the incoming caller show. Its window work comes with the incoming-call issue: until
 * then it puts up no window.
 */
public class CallShowTransparentThemeWindowController2 extends BaseWindowController {

    @Override
    public boolean show(String name, String number, Bitmap bitmap, boolean recursive) {
        return false;
    }

    @Override
    public void dismiss() {
    }
}
