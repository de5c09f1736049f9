package com.daltedex.dialer.base.baseutil.net;

/**
 * Settings of the long-poll connection; the app gives none.
 */
public class LooopRequestConfig {
}
