package com.daltedex.module_callershow.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.ringtone.widget.CustomDialog;

/**
 * Asks the user to watch a video to unlock: the text, and a button that closes the dialog and
 * goes on to the given listener; the close mark only closes it.
 */
public class UnlockAdDialog extends CustomDialog {

    public UnlockAdDialog(Context context, String content, String button, final View.OnClickListener listener) {
        super(context, context.getResources().getDimension(R.dimen.dialog_width),
                LayoutInflater.from(context).inflate(R.layout.cs_dialog_ring_unlock, null), R.style.BottomDialog);
        ((TextView) findViewById(R.id.ring_unlock_content)).setText(content);
        TextView unlock = findViewById(R.id.ring_unlock_button);
        unlock.setText(button);
        unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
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
