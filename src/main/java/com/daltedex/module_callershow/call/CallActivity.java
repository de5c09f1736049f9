package com.daltedex.module_callershow.call;

import android.app.Activity;

/**
 * The in-call screen of the default dialer. Its screen comes with the default-dialer issue.
 */
public class CallActivity extends Activity {
}
