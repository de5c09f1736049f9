/*
 * Shows the app's name and version; the version text is a format string filled with
 * TPApplication.getCurVersionCode().
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.daltedex.smartdialer.TPApplication;
import com.hunting.matrix_showcaller.R;

/**
 * About: the app's name and version.
 */
public class AboutDaltedexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the about_version text view, which is filled right after this call.
        setContentView(R.layout.profit_about_activity);
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.profit_about_version, TPApplication.getCurVersionCode()));
    }
}
