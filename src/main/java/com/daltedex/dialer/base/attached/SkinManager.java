/*
 * Gives views, colours and pictures for the app's screens from one shared instance. Layouts are
 * inflated with the caller's context, and resources are read through SkinUtils.
 */
package com.daltedex.dialer.base.attached;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.util.SkinUtils;

/**
 * The app's look. Only the built-in skin exists, so views and resources come from the app itself.
 */
public class SkinManager {
    private static final SkinManager sInst = new SkinManager();

    public static SkinManager getInst() {
        return sInst;
    }

    /**
     * Inflates with no parent, so the layout root's layout parameters are not applied until the
     * caller adds the view to a container.
     */
    public View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View inflate(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }

    public int getColor(int id) {
        return SkinUtils.getColor(id);
    }

    public Drawable getDrawable(int id) {
        return SkinUtils.getDrawable(id);
    }
}
