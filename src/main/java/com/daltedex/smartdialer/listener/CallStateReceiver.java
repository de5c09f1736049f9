package com.daltedex.smartdialer.listener;

/**
 * Registered by AndroidOHandler; logs what it receives.
 */
public class CallStateReceiver extends LogReceiver {
}
