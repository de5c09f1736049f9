package com.daltedex.module_callershow.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;

/**
 * The play lock: the rings heard have reached the level's limit. Its button closes the dialog and
 * asks for the upgrade (a video); the close mark only closes it.
 */
public class UnlockLevelDialog extends CustomDialog {

    public interface OnClickUpgradeListener {
        void onUpgrade();
    }

    public UnlockLevelDialog(Context context, int level, final OnClickUpgradeListener listener) {
        super(context, context.getResources().getDimension(R.dimen.dialog_width),
                LayoutInflater.from(context).inflate(R.layout.cs_dialog_ring_unlock, null), R.style.BottomDialog);
        ((TextView) findViewById(R.id.ring_unlock_content)).setText(context.getString(R.string.ring_unlock_level, level));
        TextView upgrade = findViewById(R.id.ring_unlock_button);
        upgrade.setText(R.string.ring_unlock_level_button);
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onUpgrade();
            }
        });
        findViewById(R.id.ring_unlock_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
