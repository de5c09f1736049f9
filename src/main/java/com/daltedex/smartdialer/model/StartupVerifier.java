package com.daltedex.smartdialer.model;

import android.content.Context;

import com.daltedex.dialer.base.account.Activator;

/**
 * Start-up check of the device: activates it when it has no auth token yet.
 */
public class StartupVerifier {

    public static void init(Context context) {
        Activator.initialize();
    }
}
