package com.daltedex.module_callershow.util;

/**
 * Reads the backend's result code and its has-next flag.
 */
public class ResponseUtil {
    public static final int CODE_FINE = 2000;

    public static boolean isFine(int resultCode) {
        return resultCode == CODE_FINE;
    }

    /** hasNext is 1 when the server holds a later page, 0 on the last one. */
    public static boolean hasNextPage(int hasNext) {
        return hasNext == 1;
    }
}
