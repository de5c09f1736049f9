package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.IntentUtil;

/**
 * Opens the link that the broadcast carries as its data in the app's browser page.
 */
public class LaunchWebViewReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getDataString() != null) {
            context.startActivity(IntentUtil.viewLinkInOurWebPage(intent.getDataString(), "", false, true, false));
        }
    }
}
