// Stand-in for the GDT ad SDK's ad page, which can't be had here: no ad is filled, so it closes at
// once.
package com.qq.e.ads;

import android.app.Activity;
import android.os.Bundle;

public class ADActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
