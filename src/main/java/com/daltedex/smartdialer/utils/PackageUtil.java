/*
 * Fills a shared set with the package names of every installed package, using an IO background
 * thread. The set stays empty until the first task finishes.
 */
package com.daltedex.smartdialer.utils;

import android.content.pm.PackageInfo;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages installed on the device, read once off the main thread.
 */
public class PackageUtil {
    /**
     * This final set is also the lock for every write, so each writer synchronizes on the same
     * monitor.
     */
    private static final Set<String> sInstalledPackages = new HashSet<>();

    public static void prepareInstalledPackageSet() {
        BackgroundExecutor.execute(() -> {
            Set<String> names = new HashSet<>();
            for (PackageInfo info : BaseUtil.getAppContext().getPackageManager().getInstalledPackages(0)) {
                names.add(info.packageName);
            }
            // The names are collected into a local set first, so the lock is held only for the
            // clear-and-add, and a rerun replaces the contents instead of adding to them.
            synchronized (sInstalledPackages) {
                sInstalledPackages.clear();
                sInstalledPackages.addAll(names);
            }
        }, BackgroundExecutor.ThreadType.IO);
    }
}
