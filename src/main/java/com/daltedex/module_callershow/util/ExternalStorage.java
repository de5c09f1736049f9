package com.daltedex.module_callershow.util;

import java.io.File;

/**
 * The app's folders on external storage: hands on to the base layer's ExternalStorage.
 */
public class ExternalStorage {

    public static File getDirectory(String sub) {
        return com.daltedex.dialer.base.ExternalStorage.getDirectory(sub);
    }
}
