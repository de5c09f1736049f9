package com.daltedex.smartdialer.commercial.ots;

import com.daltedex.smartdialer.listener.LogReceiver;

/**
 * The home key (close system dialogs), handed on by AndroidOHandler for the ots pop-ups; logs it.
 */
public class HomeKeyReceiver extends LogReceiver {
}
