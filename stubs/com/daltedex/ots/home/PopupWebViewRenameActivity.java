// Stand-in for the ad web pop-up, which can't be had here: no ad is filled, so it closes at once.
package com.daltedex.ots.home;

import android.app.Activity;
import android.os.Bundle;

public class PopupWebViewRenameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
