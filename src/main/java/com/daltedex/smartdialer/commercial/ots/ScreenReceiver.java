package com.daltedex.smartdialer.commercial.ots;

import com.daltedex.smartdialer.listener.LogReceiver;

/**
 * Screen broadcasts, handed on by AndroidOHandler for the ots pop-ups; logs them.
 */
public class ScreenReceiver extends LogReceiver {
}
