/*
 * A sticky background service. On creation it initialises ModelManager, records a stat event when
 * ModelManager says the app is not in the foreground, installs an uncaught-exception handler and
 * queues delayed work: alarm and battery trigger setup broadcasts, and a device-token step. It may
 * also send a balloon-view broadcast, schedules a persisted periodic job for KeepAliveJobService,
 * and loads a plugin through PluginUtil, either at once or when a prepared broadcast arrives. Each
 * start command re-enables TServiceAutoStarter if it has been disabled. onDestroy unregisters the
 * receiver and passes the loaded plugin to PluginUtil.out.
 */
package com.daltedex.smartdialer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.keepalive.KeepAliveJobService;
import com.daltedex.smartdialer.listener.BalloonLauncher;
import com.daltedex.smartdialer.listener.TServiceAutoStarter;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.PluginUtil;
import com.daltedex.smartdialer.utils.debug.TExceptionHandler;

import dalvik.system.DexClassLoader;

import java.util.HashMap;
import java.util.Map;

public class RService extends Service {
    private static final String TAG = "RService";
    /**
     * Cancelled with AlarmManager in onDestroy when non-null, then cleared.
     */
    private PendingIntent mPendingIntent;
    /**
     * The plugin class loader and the object that PluginUtil.getOts builds from it. Both load
     * paths set them together, and onDestroy clears them after PluginUtil.out.
     */
    private DexClassLoader mClassLoader;
    private Object mOts;
    /**
     * Registered only when the plugin is not installed at creation. When the prepared action
     * arrives, it loads the plugin the same way registerReceivers does. An exception is logged and
     * may leave only the class loader set, in which case onDestroy skips PluginUtil.out.
     */
    private BroadcastReceiver mPrepareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TLog.i("PluginUtil", "plugin is prepared");
            try {
                mClassLoader = PluginUtil.getDexClassLoader();
                mOts = PluginUtil.getOts(mClassLoader);
                PluginUtil.in(RService.this, mClassLoader, mOts);
            } catch (Exception e) {
                TLog.e("PluginUtil", "plugin load error : " + e.getMessage());
            }
        }
    };
    /**
     * new Handler() uses the calling thread's looper, which is the main thread when called from
     * onCreate. The two actions match the set_up filters for AlarmTrigger and BatteryTrigger in
     * AndroidOHandler.registerReceiver.
     */
    public void scheduleAlarmSetup(Context context) {
        // delay setting up alarm tasks until 12 seconds after start up
        final Handler uiHandler = new Handler();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TLog.d("AlarmTaskManager", "sending broadcast for setting up alarms");
                Intent intent = new Intent("com.daltedex.smartdialer.listener.alarmtrigger.set_up");
                RService.this.sendBroadcast(intent);
                intent = new Intent("com.daltedex.smartdialer.listener.batterytrigger.set_up");
                RService.this.sendBroadcast(intent);
            }
        }, 12000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TLog.i("LALAqq", "looop inCreate RService");
        ModelManager.initialize(TPApplication.getAppContext());
        ModelManager.setupEnvironment(TPApplication.getAppContext());
        if(!ModelManager.getInst().isCurrentForeground()){
            TLog.i("LALAqq", "is not CurrentForeground ");
            // The event records the time in milliseconds as a string, manufacturer and model
            // joined with no separator, the process id as an Integer, and "false".
            Map<String, Object> properties = new HashMap<>();
            properties.put("timestamp", String.valueOf(System.currentTimeMillis()));
            properties.put("device_info", Build.MANUFACTURER + Build.MODEL);
            properties.put("process_id",  android.os.Process.myPid());
            properties.put("is_foreground", "false");
            StatRecorder.recordCustomEvent("path_upload_back_up_process", properties);
        }
        // This replaces the process-wide default handler, so only exceptions thrown after this
        // point reach TExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new TExceptionHandler());
        scheduleAlarmSetup(getApplicationContext());

        // The balloon broadcast goes out when the system_dialer pref (default true) or the
        // system_contact pref (default false) is set, and BalloonLauncher does not blacklist this
        // manufacturer and model.
        if ((PrefUtil.getKeyBoolean("system_dialer", true) || PrefUtil.getKeyBoolean("system_contact", false)) && !BalloonLauncher.isInBlackList(Build.MANUFACTURER, Build.MODEL)) {
            Intent intent = new Intent();
            intent.setAction("com.daltedex.smartdialer.balloon.view");
            intent.putExtra("extra_start_task", true);
            getApplicationContext().sendBroadcast(intent);
        }

        // JobScheduler exists from Lollipop on. Any exception while scheduling is swallowed, so it
        // cannot stop onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                startKeepAliveJobService();
            } catch (Exception e) {
            }
        }

        TLog.i("ringermode", "RService onCreate restoreRingerModeIfNeed: " + System.currentTimeMillis());

        registerReceivers();

        // Query Device token.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Five seconds after creation, requireDeviceToken runs only if the essential prefs
                // contain the cookie key.
                if (PrefEssentialUtil.containsKey("seattle_tp_cookie")) {
                    requireDeviceToken();
                }
            }
        }, 5000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null && mPendingIntent != null) {
            alarmManager.cancel(mPendingIntent);
            mPendingIntent = null;
        }

        unregisterReceivers();

        if (mOts != null && mClassLoader != null) {
            PluginUtil.out(this, mClassLoader, mOts);
            mOts = null;
            mClassLoader = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLog.i("LALAqq", "looop onStartCommand, inStart RService");
        checkComponentStatus();
        return START_STICKY;
    }

    /**
     * Only the DISABLED state is changed; the default and enabled states return early.
     * DONT_KILL_APP keeps the app process running while the component state changes.
     */
    private void checkComponentStatus() {
    	ComponentName componentName = new ComponentName(this.getApplicationContext(), TServiceAutoStarter.class);
        int componentStatus = getPackageManager().getComponentEnabledSetting(componentName);
        boolean isDisabled = PackageManager.COMPONENT_ENABLED_STATE_DISABLED == componentStatus;
        if (!isDisabled) {
            return;
        } else {
            getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * An installed plugin is loaded synchronously here. Otherwise mPrepareReceiver waits for the
     * matrix_prepared action, and only that path registers a receiver.
     */
    private void registerReceivers() {
        if (PluginUtil.isPluginInstalled()) {
            mClassLoader = PluginUtil.getDexClassLoader();
            mOts = PluginUtil.getOts(mClassLoader);
            PluginUtil.in(RService.this, mClassLoader, mOts);
        } else {
            {
                TLog.i("PluginUtil", "registerReceiver : mPrepareReceiver");
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.daltedex.matrix_prepared");
                registerReceiver(mPrepareReceiver, filter);
            }
        }
    }

    private void unregisterReceivers() {
        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that was
            // never registered, as on the installed-plugin path, so the exception is ignored.
            unregisterReceiver(mPrepareReceiver);
        } catch (Exception e) {

        }
    }

    private void startKeepAliveJobService() {
        TLog.i(RService.class, "startKeepAliveJobService");

        ComponentName serviceComponent = new ComponentName(this,
                KeepAliveJobService.class);
        // Job id 1 is reused, so scheduling again on each onCreate replaces the existing job
        // instead of adding another. A persisted job requires the RECEIVE_BOOT_COMPLETED
        // permission.
        JobInfo.Builder builder = new JobInfo.Builder(1, serviceComponent);
        builder.setPeriodic(1000 * 60 * 60); // an hour
        // Continue job when reboot.
        builder.setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any value of 0 or less is
        // logged as a failure.
        if (jobScheduler.schedule(builder.build()) <= 0) {
            TLog.i(RService.class, "schedule goes wrong");
        }
    }

    private void requireDeviceToken() {}

}
