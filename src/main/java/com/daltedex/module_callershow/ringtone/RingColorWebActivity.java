package com.daltedex.module_callershow.ringtone;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltedex.module_callershow.R;

/**
 * The tone page: the web page (extra RING_COLOR_URL) where a ring is set as the tone callers
 * hear.
 */
public class RingColorWebActivity extends Activity {
    public static final String RING_COLOR_URL = "ring_color_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
        ((TextView) findViewById(R.id.browser_title)).setText(R.string.ring_color_title);
        WebView webView = findViewById(R.id.browser_web);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(RING_COLOR_URL));
    }
}
