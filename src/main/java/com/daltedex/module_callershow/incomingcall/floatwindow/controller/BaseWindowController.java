package com.daltedex.module_callershow.incomingcall.floatwindow.controller;

import android.graphics.Bitmap;

/**
 * A window of the incoming caller show: up with the caller's name, number and photo, and down.
 */
public abstract class BaseWindowController {

    /** recursive: whether a failed try may try once more. Whether the window is up. */
    public abstract boolean show(String name, String number, Bitmap bitmap, boolean recursive);

    public abstract void dismiss();
}
