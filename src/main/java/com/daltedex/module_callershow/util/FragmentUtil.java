package com.daltedex.module_callershow.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment transactions of the module's pages.
 */
public class FragmentUtil {

    /** Puts fragment in the container, in place of what it held, with no transition. */
    public static void replaceFragmentWithNoAnimation(FragmentManager manager, int containerId, Fragment fragment) {
        manager.beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
    }
}
