package com.daltedex.dialer.base.account;

/**
 * Hears the account's events: sign-in, sign-in left by the user, sign-out and a new auth token.
 * Subclasses override what they need and call super.
 */
public abstract class IAccountListener {

    public abstract void onLoginSuccess(String loginFrom);

    public void onLoginExitByUser(String loginFrom, int resultCode) {
    }

    public void onLogoutSuccess(boolean force) {
    }

    public void onTokenUpdate(String token) {
    }
}
