/*
 * Joins dir and name with the platform's separator, checking neither.
 */
package com.daltedex.module_callershow.util;

import java.io.File;

public class PathUtil {

    public static String getPath(String dir, String name) {
        return dir + File.separator + name;
    }
}
