/*
 * A dialog with no title that asks for a new nickname: confirm trims it and hands it to
 * HostInfoManager.setNickName, while cancel only closes.
 */
package com.daltedex.smartdialer.host;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hunting.matrix_showcaller.R;

/**
 * Asks for a new nickname; confirming hands it to HostInfoManager, which tells its listeners.
 */
public class NicknameChangeDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profit_nickname_dialog, container, false);
        EditText input = view.findViewById(R.id.nickname_input);
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state,
        // where dismiss would throw.
        view.findViewById(R.id.nickname_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.nickname_confirm).setOnClickListener(v -> {
            // The trim turns input of only spaces into "", which HostInfoManager shows as the
            // account name again.
            HostInfoManager.getInstance().setNickName(input.getText().toString().trim());
            dismissAllowingStateLoss();
        });
        return view;
    }
}
