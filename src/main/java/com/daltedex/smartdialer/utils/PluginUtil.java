package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.io.File;
import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/**
 * Loads the optional plug-in: a dex file in the app's files folder whose entry class takes the
 * calls "in", "out" and "call". None is installed by the app itself, so every call here does
 * nothing until one is.
 */
public class PluginUtil {
    private static final String TAG = "PluginUtil";
    private static final String PLUGIN_FILE = "plugin/matrix_plugin.dex";
    private static final String ENTRY_CLASS = "com.daltedex.matrix.plugin.Entry";
    public static final String ACTION_PREPARED = "com.daltedex.matrix_prepared";

    private static File pluginFile() {
        return new File(BaseUtil.getAppContext().getFilesDir(), PLUGIN_FILE);
    }

    public static boolean isPluginInstalled() {
        return pluginFile().isFile();
    }

    public static DexClassLoader getDexClassLoader() {
        if (!isPluginInstalled()) {
            return null;
        }
        Context context = BaseUtil.getAppContext();
        return new DexClassLoader(pluginFile().getAbsolutePath(), context.getCodeCacheDir().getAbsolutePath(),
                null, context.getClassLoader());
    }

    public static Object getOts(ClassLoader loader) {
        try {
            return loader == null ? null : loader.loadClass(ENTRY_CLASS).newInstance();
        } catch (Exception e) {
            TLog.e(TAG, "no plugin entry: " + e);
            return null;
        }
    }

    public static void in(Context context, ClassLoader loader, Object ots) {
        invoke(ots, "in", new Class[]{Context.class}, context);
    }

    public static void out(Context context, ClassLoader loader, Object ots) {
        invoke(ots, "out", new Class[]{Context.class}, context);
    }

    /** Tells the services that the plug-in can be loaded, when one is installed. */
    public static void prepare() {
        if (isPluginInstalled()) {
            BaseUtil.getAppContext().sendBroadcast(new Intent(ACTION_PREPARED));
        }
    }

    public static void doCall(int code, int timeoutMillis) {
        invoke(getOts(getDexClassLoader()), "call", new Class[]{int.class, int.class}, code, timeoutMillis);
    }

    private static void invoke(Object ots, String name, Class<?>[] types, Object... args) {
        if (ots == null) {
            return;
        }
        try {
            Method method = ots.getClass().getMethod(name, types);
            method.invoke(ots, args);
        } catch (Exception e) {
            TLog.e(TAG, "plugin call %s failed: %s", name, e);
        }
    }
}
