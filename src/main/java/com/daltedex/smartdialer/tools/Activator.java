/*
 * Returns a random UUID that is made on the first request and stored in prefs. Every later call
 * returns the same one.
 */
package com.daltedex.smartdialer.tools;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import java.util.UUID;

/**
 * The device's id: made once, then kept in prefs.
 */
public class Activator {
    private static final String KEY_UNIQUE_IDENTIFIER = "unique_identifier";

    /**
     * Synchronized so that two first calls cannot each store a different id.
     */
    public static synchronized String getUniqueIdentifier() {
        String id = PrefEssentialUtil.getKeyString(KEY_UNIQUE_IDENTIFIER, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PrefEssentialUtil.setKey(KEY_UNIQUE_IDENTIFIER, id);
        }
        return id;
    }
}
