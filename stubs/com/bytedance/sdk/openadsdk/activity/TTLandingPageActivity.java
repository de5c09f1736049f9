// Stand-in for the TouTiao ad SDK's landing page, which can't be had here: no ad is filled, so it
// closes at once.
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class TTLandingPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
