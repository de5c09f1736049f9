/*
 * Records each sign-in, with where it came from, and each sign-out, with whether it was forced,
 * under path_account.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.smartdialer.usage.StatRecorder;

/**
 * The app's own account listener: records sign-ins and sign-outs.
 */
public class AccountListener extends IAccountListener {

    @Override
    public void onLoginSuccess(String loginFrom) {
        StatRecorder.record("path_account", "login_success", loginFrom);
    }

    @Override
    public void onLogoutSuccess(boolean force) {
        // Sign-out runs IAccountListener's own handling before recording; sign-in does not call
        // the base method.
        super.onLogoutSuccess(force);
        StatRecorder.record("path_account", "logout_success", force);
    }
}
