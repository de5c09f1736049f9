// Stand-in for the ad layer's landing-page browser, which can't be had here: no ad is filled, so it
// closes at once.
package com.daltedex.ads.naga.browser;

import android.app.Activity;
import android.os.Bundle;

public class BrowserActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
