// Stand-in for the ad pop-up after a call, which can't be had here: no ad is filled, so it closes
// at once.
package com.daltedex.ots.hangup;

import android.app.Activity;
import android.os.Bundle;

public class PopupHangupRenameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
