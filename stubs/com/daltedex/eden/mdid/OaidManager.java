// Stand-in for the device-id (OAID) client, which can't be had here: no OAID is known.
package com.daltedex.eden.mdid;

public class OaidManager {
    public static String getLastOAID() {
        return "";
    }
}
