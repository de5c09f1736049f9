/*
 * Reports the start of a foreground start-up to ProcessManager, then opens the landing page or the
 * tab screen based on "need_show_landing_page", which defaults to true when unset. The activity
 * then finishes, so back does not return to it.
 */
package com.daltedex.smartdialer.v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.multiprocess.ProcessManager;
import com.daltedex.smartdialer.startup.LandingPageActivity;

/**
 * The launcher: the consent page on the first run, the main screen after it.
 */
public class TPDStartupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProcessManager.getInst().onForegroundStartupStarted();
        boolean firstRun = PrefEssentialUtil.getKeyBoolean("need_show_landing_page", true);
        startActivity(new Intent(this, firstRun ? LandingPageActivity.class : TPDTabActivity.class));
        finish();
    }
}
