/*
 * A search screen where the keyboard's search action and the search button both call one search
 * routine. The result area stays empty until the first non-empty query, which creates a ring list
 * fragment and puts it there. mFragment is the shared state: it decides between creating the list
 * and asking the existing one to search again, so later searches reuse the same fragment.
 */
package com.daltedex.module_callershow.ringtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.daltedex.module_callershow.R;

/**
 * Ring search: the first search opens the ring list in its search mode with the words, a later
 * one searches that list again.
 */
public class RingSearchActivity extends FragmentActivity {
    private EditText mInput;
    private RingListFragment mFragment;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity. Starting an
     * activity from a context such as an application or a service needs a task to put it in.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RingSearchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_ring_search);
        mInput = findViewById(R.id.ring_search_input);
        // Only the keyboard's search action is handled and consumed (true). Any other action
        // returns false, so the editor keeps its own handling.
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.ring_search_button).setOnClickListener(v -> search());
        findViewById(R.id.ring_search_back).setOnClickListener(v -> finish());
    }

    private void search() {
        String query = mInput.getText().toString().trim();
        // A query that is empty after trimming, such as "   ", does nothing: no fragment is made
        // and no search is run.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (mFragment == null) {
            mFragment = RingListFragment.newInst(query, null, null);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ring_search_result, mFragment)
                    .commitAllowingStateLoss();
        } else {
            mFragment.doSearch(query);
        }
    }
}
