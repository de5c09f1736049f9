package com.daltedex.module_callershow.util;

import java.io.File;

/**
 * Where the downloaded show resources go.
 */
public class ResourceUtil {

    /** The folder of the panorama pictures, or null when it can't be made. */
    public static String getPanoramaFilename() {
        File dir = ExternalStorage.getDirectory("panorama");
        return dir == null ? null : dir.getAbsolutePath();
    }
}
