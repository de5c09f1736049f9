package com.daltedex.smartdialer.websearch;

import com.daltedex.dialer.base.account.AccountUtil;

/**
 * What the web pages of the app may ask of it: the auth token.
 */
public class WebSearchLocalAssistant {

    public static String getAuthToken() {
        return AccountUtil.getAuthToken();
    }
}
