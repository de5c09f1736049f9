package com.daltedex.smartdialer.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;

/**
 * On a channel that waits for the ad status: waits until the backend has answered, then opens
 * the main screen.
 */
public class WaitingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        AdGateUtil.checkState(checked -> {
            startActivity(new Intent(this, TPDTabActivity.class));
            finish();
        });
    }
}
