/*
 * In onCreate the activity shrinks its window to one pixel at the top-left corner and registers a
 * receiver that finishes it on the ACTION_FINISH broadcast. The receiver is unregistered in
 * onDestroy, so it lives exactly as long as the activity. The activity stays open until that
 * broadcast comes or it is closed some other way.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A one-pixel activity that keeps the app in front while the caller-show window is up; it
 * finishes on "caller_show_finish".
 */
public class OnePiexlAcitivity extends Activity {
    public static final String ACTION_FINISH = "caller_show_finish";

    /**
     * An anonymous inner class holds the activity, so leaving it registered after onDestroy would
     * keep the activity alive.
     */
    private final BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // Sizes are in pixels: a 1 × 1 window at x 0, y 0 from the START | TOP gravity.
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // Registered at runtime, so the receiver hears the action only while this activity exists.
        registerReceiver(mFinishReceiver, new IntentFilter(ACTION_FINISH));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }
}
