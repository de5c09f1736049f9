package com.daltedex.dialer.base;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.io.File;

/**
 * The app's folders on external storage (its internal files folder where there is none).
 */
public class ExternalStorage {

    /**
     * The folder {@code sub} under the app's storage, made when missing; null when it can't be.
     */
    public static File getDirectory(String sub) {
        Context context = BaseUtil.getAppContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, sub);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
