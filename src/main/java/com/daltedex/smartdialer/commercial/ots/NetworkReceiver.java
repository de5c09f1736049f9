package com.daltedex.smartdialer.commercial.ots;

import com.daltedex.smartdialer.listener.LogReceiver;

/**
 * Network changes, handed on by AndroidOHandler for the ots pop-ups; logs them.
 */
public class NetworkReceiver extends LogReceiver {
}
