package com.daltedex.module_callershow.commons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.R;

/**
 * The loading page that a page shows in its container until its content is ready.
 */
public class LoadingFragment extends Fragment {
    private static final String TAG = "LoadingFragment";
    private static final String KEY_FROM = "key_from";

    /** from: the page that shows it, for the log. */
    public static LoadingFragment newInstance(String from) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TLog.i(TAG, "loading for " + getArguments().getString(KEY_FROM));
        return inflater.inflate(R.layout.cs_fragment_loading, container, false);
    }
}
