/*
 * Links the user agreement and the privacy policy; each click opens BrowserActivity with a title
 * and a link that both come from string resources.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.hunting.matrix_showcaller.R;

/**
 * The user agreement and the privacy policy that the consent page links to; each opens in
 * BrowserActivity.
 */
public class ArgumentDaltedexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_argument_activity);
        findViewById(R.id.argument_agreement).setOnClickListener(
                v -> open(R.string.separate_agreement_statement, R.string.separate_agreement_new_link));
        findViewById(R.id.argument_privacy).setOnClickListener(
                v -> open(R.string.separate_privacy_statement, R.string.separate_statement_new_link));
    }

    /**
     * Takes the resource ids of a title and a link; getText keeps them as CharSequence, which
     * BrowserActivity reads back with getCharSequenceExtra.
     */
    private void open(int title, int link) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra(BrowserActivity.EXTRA_TITLE, getResources().getText(title));
        intent.putExtra(BrowserActivity.EXTRA_URL, getResources().getText(link));
        // Started from this activity, so no new-task flag is needed and back returns here.
        startActivity(intent);
    }
}
