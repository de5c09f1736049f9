/*
 * Puts the intent's title into a text view and loads its URL in a WebView;
 * ArgumentDaltedexActivity fills both extras from string resources.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hunting.matrix_showcaller.R;

/**
 * Shows a page in the app: the title and URL come in the intent's extras.
 */
public class BrowserActivity extends Activity {
    public static final String EXTRA_TITLE = "target_forward_title";
    public static final String EXTRA_URL = "target_forward_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
        ((TextView) findViewById(R.id.browser_title)).setText(getIntent().getCharSequenceExtra(EXTRA_TITLE));
        WebView webView = findViewById(R.id.browser_web);
        // With a plain WebViewClient set, links tapped in the page load in this WebView instead of
        // going to another app.
        webView.setWebViewClient(new WebViewClient());
        CharSequence url = getIntent().getCharSequenceExtra(EXTRA_URL);
        // Without a URL the page stays blank, but the title still shows.
        if (url != null) {
            webView.loadUrl(url.toString());
        }
    }
}
