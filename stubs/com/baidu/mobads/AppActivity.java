// Stand-in for the Baidu ad SDK's ad page, which can't be had here: no ad is filled, so it closes
// at once.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Bundle;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
