/*
 * Static helpers around the widget. They keep a stored enabled flag, start the widget's refresh
 * timer by broadcast and ask the launcher to pin this package's widgets. They also build the text
 * the widget can show: a zero-padded hour:minute time, a month, day and weekday label, and a daily
 * saying that is picked at random and kept in preferences until the day changes.
 */
package com.daltedex.module_callershow.dtplugin;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CallerShowDtWidgetManager {

    public  static final String CALLERSHOW_WIDGET_ENABLE_STATE = "callershow_widget_enable_state";
    public static final String KEY_DAILY_WORDS_INDEX = "key_daily_words_index";
    public static final String KEY_DAILY_WORDS_CHANGE_TIME = "key_daily_words_change_time";

    /**
     * Does nothing unless onEnabled has stored the flag. On Android O and later a receiver
     * declared in the manifest no longer gets this implicit broadcast, so a new provider object is
     * registered at run time to catch it.
     */
    public static void startWidgetTimer(final Context ctx) {
        if (isWidgetEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IntentFilter intentFilter = new IntentFilter(CallerShowDtWidget.START_TIMER_ACTION);
                ctx.registerReceiver(new CallerShowDtWidget(), intentFilter);
            }
            // The handler needs a looper on the calling thread; after 2000 ms the broadcast
            // reaches onReceive, which refreshes the widget and starts the timer.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        Intent intent = new Intent(CallerShowDtWidget.START_TIMER_ACTION);
                        ctx.sendBroadcast(intent);
                }
            }, 2000);
        }
    }

    public static void setWidgetEnabled(boolean enabled) {
        PrefUtil.setKey(CALLERSHOW_WIDGET_ENABLE_STATE,enabled);
    }

    public static boolean isWidgetEnabled() {
        return PrefUtil.getKeyBoolean(CALLERSHOW_WIDGET_ENABLE_STATE,false);
    }
    @TargetApi(Build.VERSION_CODES.O)
    public static void addDestWidget(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Without launcher support for pin requests, nothing is asked.
            boolean isSupport = manager.isRequestPinAppWidgetSupported();
            List<AppWidgetProviderInfo> list = manager.getInstalledProviders();
            if (isSupport) {
                // Requests a pin for every provider of this package, so each one gets its own
                // request.
                for (AppWidgetProviderInfo info : list) {
                    if (info != null && info.provider.getPackageName().equals(context.getPackageName())) {
                        manager.requestPinAppWidget(info.provider,null,null);
                    }
                }
            }
        }
    }

    public static boolean isDestWidgetAddEnable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Reads the guide flag and, on every call, copies it to a second preference key.
     */
    public static boolean isPlunginGuideEnable() {
        boolean isEnable = PrefUtil.getKeyBoolean("key_plugin_widget_enable", false);
        PrefUtil.setKey("AddWidgetPermissionEnable", isEnable);
        return isEnable;
    }

    public static boolean isDestWidgetAutoAddEnable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            return manager.isRequestPinAppWidgetSupported();
        } else {
            return false;
        }
    }

    /**
     * Uses the device's local time zone; for example 9:05 gives 09:05.
     */
    public static String getTimeString() {
        Date date = new Date();
        int miute = date.getMinutes();
        String miuteStr = (miute >= 10 ? "" : "0") + miute;
        int hour = date.getHours();
        String hourStr = (hour >= 10 ? "" : "0") + hour;
        return hourStr + ":" + miuteStr;
    }

    public static String getDayOfWeekString() {
        Calendar calendar = Calendar.getInstance();
        // Fixed to GMT+8 whatever the device zone is, unlike getTimeString.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar months start at 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int day_week = calendar.get(Calendar.DAY_OF_WEEK);
        String weekStr = "周一";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; for Saturday, 7 March, the result
        // is 3月7日 周六.
        switch (day_week) {
            case 1:
                weekStr = "周天";
                break;
            case 2:
                weekStr = "周一";
                break;
            case 3:
                weekStr = "周二";
                break;
            case 4:
                weekStr = "周三";
                break;
            case 5:
                weekStr = "周四";
                break;
            case 6:
                weekStr = "周五";
                break;
            case 7:
                weekStr = "周六";
                break;
            default:
                break;
        }
        return month + "月" + day + "日" + " " + weekStr;
    }

    public static String getDailyWords() {
        // -1 marks that no saying has been picked yet.
        int index = PrefUtil.getKeyInt(KEY_DAILY_WORDS_INDEX,-1);
        long time = PrefUtil.getKeyLong(KEY_DAILY_WORDS_CHANGE_TIME,0);
        long curTimer = System.currentTimeMillis();
        // A new pick happens on first use, or when the stored time falls on another day than now,
        // so one saying stays all day.
        if (index == -1 || !TimeUtil.isSameDay(time,curTimer)) {
            int count = DailyWordsConstant.DAILY_WORDS.length;
            // Math.random is below 1, so with 40 sayings a draw of 0.5 gives index 20, and the
            // largest index reached is count - 1.
            int randomIndex = (int) (Math.random() * count);
            if (randomIndex == count) {
                randomIndex = count - 1;
            }
            index = randomIndex;
            PrefUtil.setKey(KEY_DAILY_WORDS_INDEX,index);
            // Storing the pick time makes the next same-day check compare against this moment.
            PrefUtil.setKey(KEY_DAILY_WORDS_CHANGE_TIME,curTimer);
        }
        return DailyWordsConstant.DAILY_WORDS[index];
    }
}
