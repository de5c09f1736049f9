package com.daltedex.dialer.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hunting.matrix_showcaller.R;

/**
 * The error page of a page that could not load: retry, and the network settings. The listener
 * may take the settings tap itself (true); otherwise the page opens the system's settings.
 */
public class ErrorPageFragment extends Fragment {
    private ErrorPageListener mListener;

    public static ErrorPageFragment newInstance(ErrorPageListener listener) {
        ErrorPageFragment fragment = new ErrorPageFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error_page, container, false);
        view.findViewById(R.id.error_page_retry).setOnClickListener(v -> mListener.onRetryClick());
        view.findViewById(R.id.error_page_setting).setOnClickListener(v -> {
            if (!mListener.onSettingClick()) {
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        return view;
    }

    public interface ErrorPageListener {
        void onRetryClick();

        /** Whether the listener took the tap. */
        boolean onSettingClick();
    }
}
