/*
 * Writes and deletes the JSON file of a gravity-ball show and builds balls from the icons of
 * launcher apps. getAppIconBalls draws each icon onto a square 48 dp bitmap and saves it as a PNG
 * named after its package in a cache folder. It returns ball models whose image path is that file.
 * A failed write returns false, and an icon that can't be saved is skipped.
 */
package com.daltedex.module_callershow.widget.gravityball;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.net.models.GravityBallModel;
import com.daltedex.module_callershow.util.DimentionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of gravity-ball shows: the show written as JSON, and the balls made of the phone's
 * app icons.
 */
public class GravityBallUtil {
    private static final String TAG = "GravityBallUtil";
    /**
     * Side in pixels of each icon bitmap, computed once when the class loads.
     */
    public static final int LOCAL_APP_ICON_SIZE_PX = DimentionUtil.dp2px(48);
    private static final int MAX_APP_ICON_BALLS = 20;

    public static void deleteGravityFile(String path) {
        // The result of delete is ignored, so a missing file raises no error.
        new File(path).delete();
    }

    public static boolean writeShowItemInFile(String path, String json) {
        // Replaces any existing file; try-with-resources closes the stream even when the write
        // fails.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            TLog.e(TAG, "write failed: " + e.getMessage());
            return false;
        }
    }

    /** One ball for each launcher app (at most 20), its icon saved as a PNG; null when none. */
    public static List<GravityBallModel> getAppIconBalls() {
        Context context = CallerEntry.getAppContext();
        PackageManager pm = context.getPackageManager();
        // One entry per launcher activity, so two activities of one package write the same PNG
        // file.
        List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        File dir = new File(context.getCacheDir(), "app_icon_balls");
        // Returns null, not an empty list, when there are no apps or the folder is missing and
        // can't be made; mkdirs runs only when the directory doesn't exist.
        if (apps.isEmpty() || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        List<GravityBallModel> balls = new ArrayList<>();
        // Takes only the first 20 entries in the package manager's order; for example, 35 apps
        // give 20 balls.
        for (ResolveInfo app : apps.subList(0, Math.min(MAX_APP_ICON_BALLS, apps.size()))) {
            File file = new File(dir, app.activityInfo.packageName + ".png");
            Bitmap bitmap = Bitmap.createBitmap(LOCAL_APP_ICON_SIZE_PX, LOCAL_APP_ICON_SIZE_PX, Bitmap.Config.ARGB_8888);
            Drawable icon = app.loadIcon(pm);
            // The bounds stretch the icon over the whole bitmap, whatever its own size.
            icon.setBounds(0, 0, LOCAL_APP_ICON_SIZE_PX, LOCAL_APP_ICON_SIZE_PX);
            icon.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // A failed save skips this app, so the list can hold fewer than 20 balls, or none.
                continue;
            }
            GravityBallModel ball = new GravityBallModel();
            ball.imageUrl = file.getAbsolutePath();
            ball.count = 1;
            balls.add(ball);
        }
        return balls;
    }
}
