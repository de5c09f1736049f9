package com.daltedex.smartdialer.websearch;

import com.daltedex.smartdialer.listener.LogReceiver;

/**
 * The dual-SIM notice of the web search; logs it.
 */
public class WebSearchReceiver extends LogReceiver {
}
