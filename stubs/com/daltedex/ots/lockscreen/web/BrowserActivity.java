// Stand-in for the lock screen's news browser, which can't be had here: it has nothing to show, so
// it closes at once.
package com.daltedex.ots.lockscreen.web;

import android.app.Activity;
import android.os.Bundle;

public class BrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
