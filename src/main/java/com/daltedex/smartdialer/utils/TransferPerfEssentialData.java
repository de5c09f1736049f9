package com.daltedex.smartdialer.utils;

/**
 * Moves essential settings that an older version kept elsewhere into PrefEssentialUtil. This
 * version is the first to keep them, so there is never anything to move.
 */
public class TransferPerfEssentialData {

    public static void checkTransferData() {
    }
}
