package com.daltedex.smartdialer.startup;

import android.os.Bundle;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The start-up ad of the first launch, over the main screen; shown once.
 */
public class StartupWaitingActivity extends StartupCommercialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean show = PrefUtil.getKeyBoolean("first_show_startup_ad", true);
        PrefUtil.setKey("first_show_startup_ad", false);
        super.onCreate(savedInstanceState);
        if (!show) {
            finish();
        }
    }
}
