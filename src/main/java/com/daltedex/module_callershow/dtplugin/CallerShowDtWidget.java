/*
 * Keeps a home-screen widget refreshed: each refresh rebuilds the widget from its layout and
 * pushes it to every instance of this provider. A refresh happens on the standard update broadcast
 * and on a custom start action, and either one also starts a single shared timer that ticks every
 * 5 seconds. Each tick flips a date/word state at most once per 30 seconds and posts another
 * refresh to the handler made where the timer started. It also records a stat at most once per 30
 * minutes. Enabling the first widget stores an enabled flag; disabling the last one clears it and
 * stops the timer.
 */
package com.daltedex.module_callershow.dtplugin;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementation of App Widget functionality.
 */
public class CallerShowDtWidget extends AppWidgetProvider {

    /**
     * The manager broadcasts this action, and onReceive answers it with a refresh and a timer
     * start.
     */
    public static final String START_TIMER_ACTION = "com.daltedex.callershow_widget.timer.start";
    public static final int OPEN_ACT_CODE = 1001;
    public static final String START_ACT_ACTION = "com.daltedex.callershow_widget_action";
    /**
     * The two values mCurState alternates between; only the timer task flips it.
     */
    public static final int STATE_DATE = 1;
    public static final int STATE_WORD = 2;
    public static final String TAG = "CallerShowDtWidget";
    private int mAppWdgetId;
    private Context mContext;
    private RemoteViews mRemoteViews;
    /**
     * Static, so one timer outlives the provider object that started it and blocks a second timer;
     * the instance fields below belong to whichever object created the timer, and its task reads
     * only those.
     */
    private static Timer mTimer;
    /**
     * Time of the last state flip, in milliseconds; the 30-second spacing is measured from it.
     */
    private long mLastChangeTime;
    private Handler mHandler;
    private int mCurState = STATE_DATE;
    private AppWidgetManager mLastManger;

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager) {
        // Construct the RemoteViews object
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.cs_dt_widget_layout_tran);
        // Targets the provider's ComponentName rather than single ids, so every placed instance
        // gets the same views.
        appWidgetManager.updateAppWidget(new ComponentName(context, CallerShowDtWidget.class), mRemoteViews);
        // Recorded on every refresh, so each timer tick adds one.
        StatRecorder.record("path_plugin", "key_plugin_main_show", 1);
        TLog.i(TAG, "update finish");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still turns the system's widget broadcasts into onUpdate, onEnabled and
        // onDisabled.
        super.onReceive(context, intent);
        if (START_TIMER_ACTION.equals(intent.getAction())) {
            TLog.i(TAG, "onreceive update trigger");
            AppWidgetManager appWidgetManager = (AppWidgetManager) context.getSystemService(Context.APPWIDGET_SERVICE);
            updateAppWidget(context, appWidgetManager);
            startTimer(context, appWidgetManager);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        TLog.i(TAG, "onUpdate");
        StatRecorder.record("path_plugin", "key_plugin_app_num", 1);
        if (context == null || appWidgetManager == null) {
            return;
        }
        // There may be multiple widgets active, so update all of them
        updateAppWidget(context, appWidgetManager);
        startTimer(context,appWidgetManager);
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        TLog.i(TAG, "onEnabled");
        CallerShowDtWidgetManager.setWidgetEnabled(true);
        StatRecorder.record("path_plugin", "key_plugin_success", 1);
        StatRecorder.record("path_plugin","key_plugin_success_di",Build.MODEL + ","
                +Build.BRAND+","+Build.VERSION.RELEASE);

    }

    @Override
    public void onDisabled(Context context) {
        TLog.i(TAG, "onDisabled");
        StatRecorder.record("path_plugin", "key_plugin_delete", 1);
        // Enter relevant functionality for when the last widget is disabled
        stopTimer();
        CallerShowDtWidgetManager.setWidgetEnabled(false);
    }

    private void startTimer(final Context context, AppWidgetManager appWidgetManager) {
        // The class lock, shared with stopTimer, keeps two callers from both seeing null and
        // making two timers.
        synchronized (CallerShowDtWidget.class) {
            if (mTimer == null) {
                mLastManger = appWidgetManager;
                mContext = context;
                mTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        TLog.i(TAG, "timer trigger");
                        long curTimer = System.currentTimeMillis();
                        // Example: with the last change at 0 ms, the ticks at 5000 through 25000
                        // leave the state alone, and the tick at 30000 flips it and moves the
                        // mark, so the state changes about every sixth tick.
                        if (curTimer - mLastChangeTime >= 30 * 1000) {
                            TLog.i(TAG, "state update in timer");
                            mLastChangeTime = curTimer;
                            if (mCurState == STATE_DATE) {
                                mCurState = STATE_WORD;
                            } else {
                                mCurState = STATE_DATE;
                            }
                        }
                        // The task runs on the timer's own thread, so the widget update is handed
                        // to the handler's thread.
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mContext != null ) {
                                        updateAppWidget(mContext, mLastManger);
                                    }
                                }
                            });
                        }
                        // The last stat time lives in preferences, so the 30-minute spacing holds
                        // across processes; with nothing stored, the first tick records.
                        if (curTimer - PrefUtil.getKeyLong("key_widget_timer_dot",0) >= 1800 * 1000) {
                            PrefUtil.setKey("key_widget_timer_dot",curTimer);
                            StatRecorder.record("path_plugin", "key_widget_timer_dot", 1);
                        }
                    }
                };
                // Created on the calling thread, whose looper then runs the posted refreshes; it
                // is set before the first tick, which comes 5 seconds later.
                mHandler = new Handler();
                mTimer.schedule(task, 5 * 1000, 5 * 1000);
                // Marks the start, so the first state flip comes 30 seconds after the timer
                // starts.
                mLastChangeTime = System.currentTimeMillis();
            }
        }
    }

    private void stopTimer() {
        synchronized (CallerShowDtWidget.class) {
            // Nulling it lets a later startTimer create a fresh timer, since a cancelled Timer
            // cannot be scheduled again.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
    }
}
