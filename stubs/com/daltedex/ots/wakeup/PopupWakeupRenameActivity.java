// Stand-in for the ad pop-up on wake-up, which can't be had here: no ad is filled, so it closes at
// once.
package com.daltedex.ots.wakeup;

import android.app.Activity;
import android.os.Bundle;

public class PopupWakeupRenameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
