/*
 * Shows the incoming-call widget as a full-screen overlay window above other apps, and removes it
 * again. The constructor builds the window parameters and the widget once. show fills the widget
 * with the caller's name, number, icon and the show's video, then adds it to the WindowManager;
 * dismiss removes it and stops the video. The mWindowShow flag ties the two together: show is a
 * no-op while it is set, and dismiss is a no-op while it is clear. The video is the first .mp4
 * file found in the caller show's storage directory, keyed by the show id from the database.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.incomingcall.IncomingCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.OnePiexlAcitivity;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.daltedex.module_callershow.util.BuildInfoUtil;
import com.daltedex.module_callershow.util.ExternalStorage;
import com.daltedex.module_callershow.widget.IncomingCallWidget;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CallShowWindowController extends BaseWindowController {

    private static final String TAG = "CallShowWindowController";

    private WindowManager mWm;
    private WindowManager.LayoutParams mWindowLayout;
    protected IncomingCallWidget mIncomingView;

    /**
     * True only between a successful addView and a successful removeView.
     */
    private boolean mWindowShow;

    public CallShowWindowController() {
        mWm = (WindowManager) CallerEntry.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowLayout = new WindowManager.LayoutParams();

        DisplayMetrics metrics = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(metrics);

        mWindowLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindowLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;

        mWindowLayout.x = 0;
        mWindowLayout.y = 0;
        mWindowLayout.gravity = Gravity.LEFT | Gravity.TOP;
        int windowType;
        // From Android O on, TYPE_APPLICATION_OVERLAY is the overlay type apps may use; older
        // versions get TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }


        // Devices from these two manufacturers get TYPE_SYSTEM_ALERT at every SDK level,
        // overriding the choice above.
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo") || android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mWindowLayout.type = windowType;
        // FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL | FLAG_LAYOUT_IN_SCREEN | FLAG_FULLSCREEN | FLAG_SHOW_WHEN_LOCKED | FLAG_HARDWARE_ACCELERATED
        mWindowLayout.flags = 17302824;

        mWindowLayout.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // RGBA_8888 gives the window an alpha channel, so transparent parts of the widget show
        // what lies beneath.
        mWindowLayout.format = PixelFormat.RGBA_8888;
        // Created once per controller and reused by every show call on it.
        mIncomingView = new IncomingCallWidget(CallerEntry.getAppContext());
    }

    @Override
    public boolean show(final String name, final String phoneNumber, final Bitmap bitmap, boolean recursive) {
        // A second call while the window is up reports success without adding the view again.
        if (mWindowShow) {
            return true;
        }
        try {

            // When needLive is true, the one-pixel activity is started 3 seconds later, but only
            // if the window is still showing then; a dismiss within those 3 seconds means the
            // runnable does nothing.
            if (BuildInfoUtil.needLive()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mWindowShow) {
                            Intent intent = new Intent(CallerEntry.getAppContext(), OnePiexlAcitivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CallerEntry.getAppContext().startActivity(intent);
                        }
                    }
                }, 3000);
            }
            // The view is filled before addView so that it already carries the caller's data when
            // it first appears.
            prepareView(name, phoneNumber, bitmap);
            mWm.addView(mIncomingView, mWindowLayout);
            // Set only after addView succeeds; if addView throws, the flag stays false and the
            // catch branch runs.
            mWindowShow = true;
            TLog.i(TAG, "show window");
            StatRecorder.record("path_matrix_show_caller",
                    "key_incoming_call_show",
                    "video");
        } catch (Exception e) {
            e.printStackTrace();
            StatRecorder.record("path_matrix_show_caller",
                    "key_incoming_call_show_error",
                    "video:" + e.getMessage());
            // On the first failure the window type is switched to TYPE_TOAST and show runs once
            // more with recursive false, so at most two attempts are made; e.g. if both addView
            // calls throw, the second returns false. The changed type stays in mWindowLayout for
            // later calls on this controller.
            if (recursive) {
                mWindowLayout.type = WindowManager.LayoutParams.TYPE_TOAST;
                return show(name, phoneNumber, bitmap, false);
            }
            return false;
        }
        return true;
    }

    @Override
    public void dismiss() {
        // This broadcast is sent whenever needLive is true, before the mWindowShow check, so it
        // goes out even when no window is up.
        if (BuildInfoUtil.needLive()) {
            Intent intent = new Intent("caller_show_finish");
            CallerEntry.getAppContext().sendBroadcast(intent);
        }
        if (!mWindowShow) {
            return;
        }
        try {
            // If removeView throws, stopVideo is skipped and mWindowShow stays true, so a later
            // show call returns early.
            mWm.removeView(mIncomingView);
            stopVideo();
            mWindowShow = false;
            if (BuildInfoUtil.needLive()) {
                Intent intent = new Intent("caller_show_finish");
                CallerEntry.getAppContext().sendBroadcast(intent);
            }
            TLog.i(TAG, "dismiss window");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShow() {
        return mWindowShow;
    }

    /**
     * The video is muted and plays only when a non-empty path is found, in which case the show id
     * is recorded. The hang-up and pick-up buttons forward to IncomingCallManager.
     */
    private void prepareView(String name, String number, Bitmap bitmap) {
        mIncomingView.setIncomingInfo(name, number, bitmap);
        mIncomingView.setVideoMute(true);
        Pair<String, String> stringPair = getVideoIdUriPairFromNumber(number);
        if (stringPair != null && !TextUtils.isEmpty(stringPair.second)) {
            mIncomingView.play(stringPair.second);
            StatRecorder.record("path_matrix_show_caller",
                    "key_incoming_call_show",
                    stringPair.first);
        }

        mIncomingView.setWidgetClickListener(new IncomingCallWidget.WidgetClickListener() {
            @Override
            public void onHangupClick() {
                IncomingCallManager.getInst().endCall();
            }

            @Override
            public void onPickupClick() {
                IncomingCallManager.getInst().answerCall();
            }
        });
        mIncomingView.startAnimation();
    }

    private void stopVideo() {
        mIncomingView.stopVideo();
    }

    /**
     * Copies the named asset into the cache directory in 1 KB chunks and returns the cache file's
     * absolute path. On an IOException the trace is printed and the path is still returned, so the
     * file may be absent or only partly written.
     */
    private String getAssetsCacheFile(Context context, String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);
        try (InputStream inputStream = context.getAssets().open(fileName);
             FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cacheFile.getAbsolutePath();
    }

    /**
     * @return 第一个参数是视频id,第二个参数是视频的绝对路径
     */
    private Pair<String, String> getVideoIdUriPairFromNumber(String number) {
        // With no record, the id stays empty and null is returned, so prepareView plays nothing.
        CallerShowMetaInfo callerShow = DataBaseHelper.getInstance().getCallerShowByPhoneNum(number);
        String callerShowId = "";
        if (callerShow != null) {
            callerShowId = String.valueOf(callerShow.showId);
        }
        TLog.i(TAG, "caller show id is : " + callerShowId);
        if (TextUtils.isEmpty(callerShowId)) {
            return null;
        } else {
            // Videos are looked for under the ExternalStorage directory "caller_show/<showId>";
            // e.g. showId 42 gives caller_show/42.
            String path = ExternalStorage.getDirectory("caller_show" + File.separator + callerShowId).getAbsolutePath();
            File fileDir = new File(path);

            File[] videoFiles = fileDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(".mp4");
                }
            });

            // listFiles returns null if the directory does not exist or cannot be read. With
            // several .mp4 files, the one returned is whichever listFiles lists first, since that
            // order is not defined.
            if (videoFiles != null && videoFiles.length > 0) {
                return new Pair<>(callerShowId, videoFiles[0].getAbsolutePath());
            }
            return null;
        }
    }
}
