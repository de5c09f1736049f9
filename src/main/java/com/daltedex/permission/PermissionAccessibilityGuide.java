package com.daltedex.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The guide that the process page's start opens: it tells what comes next, and its button goes on
 * to the half-automatic guide.
 */
public class PermissionAccessibilityGuide extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity_guide);
        findViewById(R.id.permission_guide_go).setOnClickListener(v -> {
            startActivity(new Intent(this, PermissionGuideHalfAutoActivity.class));
            finish();
        });
    }
}
