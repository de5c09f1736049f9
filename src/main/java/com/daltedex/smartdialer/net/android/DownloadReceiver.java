package com.daltedex.smartdialer.net.android;

import com.daltedex.smartdialer.listener.LogReceiver;

/**
 * The download notification's run and cancel buttons; logs them.
 */
public class DownloadReceiver extends LogReceiver {
}
