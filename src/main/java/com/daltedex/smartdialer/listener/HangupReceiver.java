package com.daltedex.smartdialer.listener;

/**
 * Registered by AndroidOHandler; logs what it receives.
 */
public class HangupReceiver extends LogReceiver {
}
