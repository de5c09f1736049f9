package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.account.AccountUtil;

/**
 * Whether a user is signed in.
 */
public class LoginUtil {

    public static boolean isLogged() {
        return AccountUtil.isLogged();
    }
}
