// Stand-in for the ad pop-up on a Wi-Fi change, which can't be had here: no ad is filled, so it
// closes at once.
package com.daltedex.ots.wifi;

import android.app.Activity;
import android.os.Bundle;

public class PopupWifiRenameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
