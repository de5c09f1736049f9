package com.daltedex.usage;

/**
 * The app's side of the usage recorder, handed in once at start.
 */
public abstract class AbsUsageAssist {
}
