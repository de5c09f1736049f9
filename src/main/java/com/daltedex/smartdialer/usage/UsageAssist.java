package com.daltedex.smartdialer.usage;

import com.daltedex.usage.AbsUsageAssist;

/**
 * The app's side of the usage recorder.
 */
public class UsageAssist extends AbsUsageAssist {
}
