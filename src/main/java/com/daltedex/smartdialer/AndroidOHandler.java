/*
 * Keeps one process-wide instance. After init is given a context, it registers a relay receiver
 * for app-defined actions. On Android O and later, when the app also targets O or later, it also
 * registers a set of receivers at runtime for system and app broadcasts. sendBroadcastReceiver
 * rebuilds an incoming intent as a broadcast with no component, carrying only its action and any
 * nested intent stored under the "intent" extra, so the relay receiver can pick it up. The relay
 * receiver handles each recognised action, in three cases handing the nested intent to a screen,
 * network or home-key receiver it owns. After every delivery it asks for RService to start and
 * tries to bind TService. init must run before the other methods, since they use the stored
 * application context.
 */
package com.daltedex.smartdialer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.attached.AttachedPackageReceiver;
import com.daltedex.dialer.base.attached.SkinStatusReceiver;
import com.daltedex.ots.lockscreen.LockScreenChargeUtil;
import com.daltedex.ots.lockscreen.web.BrowserActivity;
import com.daltedex.smartdialer.commercial.ots.HomeKeyReceiver;
import com.daltedex.smartdialer.commercial.ots.NetworkReceiver;
import com.daltedex.smartdialer.commercial.ots.ScreenReceiver;
import com.daltedex.smartdialer.feedsNew.NewsPushUtil;
import com.daltedex.smartdialer.listener.AlarmTrigger;
import com.daltedex.smartdialer.listener.BatteryTrigger;
import com.daltedex.smartdialer.listener.BootReceiver;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.listener.HangupReceiver;
import com.daltedex.smartdialer.listener.LaunchWebViewReceiver;
import com.daltedex.smartdialer.listener.TServiceAutoStarter;
import com.daltedex.smartdialer.net.android.DownloadReceiver;
import com.daltedex.smartdialer.performance.MemoryMonitor;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.websearch.WebSearchReceiver;
import com.daltedex.usage.InternetReceiver;
import com.daltedex.usage.UsageAlarmReceiver;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import java.util.ArrayList;

public class AndroidOHandler {
    /**
     * Created eagerly when the class loads; getInst always returns this object, and the private
     * constructor allows no other instance.
     */
    private static AndroidOHandler instance = new AndroidOHandler();
    /**
     * Application context stored by init; it stays null until then, which unregisterReceiver
     * checks before unregistering.
     */
    private Context mAppContext;
    private AndroidOHandlerBroadcastReceiver mAndroidOHandlerBroadcastReceiver;
    /**
     * Taken from the result of bindService, so it stays false when binding is refused or throws,
     * and the next tryBindTService call tries again.
     */
    private boolean mTServiceBound;
    /**
     * Static references to the receivers that registerReceiver creates; every call to
     * registerReceiver replaces each one with a new object.
     */
    private static InternetReceiver mInternetReceiver;
    private static NetworkStatusReceiver mNetworkStatusReceiver;
    private static WebSearchReceiver mWebSearchReceiver;
    private static HangupReceiver mHangupReceiver;
    private static AttachedPackageReceiver mAttachedPackageReceiver;
    private static UsageAlarmReceiver mUsageAlarmReceiver;
    private static DownloadReceiver mDownloadReceiver;
    private static SkinStatusReceiver mSkinStatusReceiver;
    private static BatteryTrigger mBatteryTrigger;
    private static AlarmTrigger mAlarmTrigger;
    private static TServiceAutoStarter mTServiceAutoStarter;
    private static CallStateReceiver mCallStateReceiver;
    private static LaunchWebViewReceiver mLaunchWebViewReceiver;
    private static BootReceiver mBootReceiver;

    /**
     * These three receivers are only ever called directly: the relay receiver passes them the
     * nested intent it unwraps from its own broadcast, and this class never registers them.
     */
    private final BroadcastReceiver mAdScreenReceiver = new ScreenReceiver();
    private final BroadcastReceiver mAdNetworkReceiver = new NetworkReceiver();
    private final BroadcastReceiver mAdHomeKeyReceiver = new HomeKeyReceiver();

    private AndroidOHandler(){

    }

    public static AndroidOHandler getInst(){
        return instance;
    }

    /**
     * Stores the application context instead of the given one, so the handler does not keep an
     * activity or service reference. It then registers the relay receiver, on every API level,
     * followed by the runtime receivers, which are added only on O and later. Each call registers
     * a new relay receiver, and the field keeps only the newest.
     */
    public void init(Context context){
        mAppContext = context.getApplicationContext();
        initReceiver(mAppContext);
        registerReceiver();
    }

    /**
     * Copies only the action and the nested intent under "intent" into a new intent, so the
     * source's component, data, categories and other extras are dropped. The source intent must
     * name an explicit component, because the first log line reads its class name.
     */
    public void sendBroadcastReceiver(Intent intent){
        Log.d("AndroidOHandler", "sendBroadcastReceiver:" + intent.getComponent().getClassName());
        String action = intent.getAction();
        Log.d("AndroidOHandler", "sendBroadcastReceiver action:" + action);
        Intent innerIntent = intent.getParcelableExtra("intent");
        // With no component set, the broadcast is delivered by action to matching runtime
        // receivers, such as the relay receiver from initReceiver.
        Intent broadcastIntent = new Intent();
        // A null action or a missing nested intent is just left out, and the broadcast is still
        // sent.
        if (action != null) {
            broadcastIntent.setAction(action);
        }
        if (innerIntent != null){
            broadcastIntent.putExtra("intent", innerIntent);
        }
        mAppContext.sendBroadcast(broadcastIntent);
    }

    /**
     * Binds TService with BIND_AUTO_CREATE, which creates the service if it is not running. A
     * successful bind is remembered, so later calls return at once. The connection callbacks are
     * empty, so the returned binder is never used.
     */
    public void tryBindTService(){
        if (mTServiceBound) {
            return;
        }
        try {
            Intent service = new Intent(mAppContext, TService.class);
            // The anonymous connection is not stored in any field; only the boolean result of
            // bindService is kept.
            mTServiceBound = mAppContext.getApplicationContext().bindService(service, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            }, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            // Any failure is only printed and leaves the flag false, so the next call retries.
            e.printStackTrace();
        }
    }

    /**
     * The filter lists six app-defined actions. An action with no branch in onReceive, such as the
     * screen-lock guide action, still reaches the service start and bind at the end of onReceive.
     */
    private void initReceiver(Context context){

        Log.d("AndroidOAdapter", " init AndroidOHandlerBroadcastReceiver...");
        mAndroidOHandlerBroadcastReceiver = new AndroidOHandlerBroadcastReceiver();
        IntentFilter androidOHandlerBroadcastReceiverIntentFilter = new IntentFilter();
        androidOHandlerBroadcastReceiverIntentFilter.addAction("com.daltedex.smartdialer.action.ADS_SCREEN");
        androidOHandlerBroadcastReceiverIntentFilter.addAction("com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_GUIDE_ACTIVITY");
        androidOHandlerBroadcastReceiverIntentFilter.addAction("com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_ACTIVITY");
        androidOHandlerBroadcastReceiverIntentFilter.addAction("com.daltedex.smartdialer.action.CLOSE_SYSTEM_DIALOGS");
        androidOHandlerBroadcastReceiverIntentFilter.addAction("com.daltedex.smartdialer.action.NETWORK_CHANGE");
        androidOHandlerBroadcastReceiverIntentFilter.addAction("com.daltedex.smartdialer.action.ACTION_OPEN_LOCKSCREEN");
        context.registerReceiver(mAndroidOHandlerBroadcastReceiver, androidOHandlerBroadcastReceiverIntentFilter);
    }

    /**
     * Removes only the relay receiver; the receivers added by registerReceiver stay registered.
     * Before init this does nothing, because the context is still null.
     */
    public void unregisterReceiver(){
        if (mAppContext != null){
            mAppContext.unregisterReceiver(mAndroidOHandlerBroadcastReceiver);
        }
    }

    /**
     * A non-static inner class, so it can reach the handler's context, the three forwarded
     * receivers and tryBindTService.
     */
    public class AndroidOHandlerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("AndroidOHandler", " AndroidOHandlerBroadcastReceiver:" + intent.getAction());
            String action = intent.getAction();
            Intent innerIntent = null;
            // The OEM dial action is only logged, and it is not among the actions in the filter
            // built by initReceiver.
            if ("com.daltedex.smartdialer.action.OEM_SYSTEM_DIAL_OPEN".equals(intent.getAction())){
                TLog.i(TService.class, "com.daltedex.smartdialer.action.OEM_SYSTEM_DIAL_OPEN");
            }else if ("com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_ACTIVITY".equals(intent.getAction())){
                // Passes the simple name of BrowserActivity to MemoryMonitor.finishActivity before
                // calling showLockScreen with the result of AdGateUtil.isAdOpen.
                ArrayList<String> list = new ArrayList<>();
                list.add(BrowserActivity.class.getSimpleName());
                MemoryMonitor.getInst().finishActivity(list);
                LockScreenChargeUtil.showLockScreen(context, AdGateUtil.isAdOpen());
            }else if ("com.daltedex.smartdialer.action.ADS_SCREEN".equals(intent.getAction())){
                // Each wrapped action unwraps the nested intent that sendBroadcastReceiver copied
                // under "intent" and calls the matching receiver's onReceive with it directly.
                // When there is no nested intent, nothing is forwarded, but the service steps
                // below still run.
                innerIntent = intent.getParcelableExtra("intent");
                if (innerIntent != null){
                    mAdScreenReceiver.onReceive(mAppContext.getApplicationContext(), innerIntent);
                }
            }else if ("com.daltedex.smartdialer.action.NETWORK_CHANGE".equals(action)){
                innerIntent = intent.getParcelableExtra("intent");
                if (innerIntent != null){
                    mAdNetworkReceiver.onReceive(mAppContext, innerIntent);
                }
            }else if ("com.daltedex.smartdialer.action.CLOSE_SYSTEM_DIALOGS".equals(action)){
                innerIntent = intent.getParcelableExtra("intent");
                if (innerIntent != null){
                    mAdHomeKeyReceiver.onReceive(mAppContext, innerIntent);
                }
            }else if ("com.daltedex.smartdialer.action.ACTION_OPEN_LOCKSCREEN".equals(action)){
                NewsPushUtil.doOpenLockscreen(context);
            }

            // This runs after every action, recognised or not. It asks AndroidOAdapter to start
            // RService and then tries to bind TService, so each delivery requests both services.
            TLog.i(TService.class, "looop log.setup Rservice");
            try {
                Intent rServiceIntent = new Intent(TPApplication.getAppContext(), RService.class);
                rServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AndroidOAdapter.startService(mAppContext, rServiceIntent);
            } catch (Exception e) {
                TLog.e(TService.class, "start service fail with exception=[%s]", e.getMessage());
            }
            tryBindTService();
        }
    }

    /**
     * Does nothing unless the device runs O or later and the app targets O or later. In that case,
     * most implicit broadcasts are no longer delivered to receivers the app declares in its
     * manifest, so these receivers are registered at runtime instead. Every registration uses
     * TPApplication's context, not mAppContext.
     */
    public void registerReceiver() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (TPApplication.getAppContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O)) {
            mInternetReceiver = new InternetReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(TPApplication.getAppContext(), mInternetReceiver, intentFilter);

            mNetworkStatusReceiver = new NetworkStatusReceiver();
            IntentFilter intentFilter_1 = new IntentFilter();
            intentFilter_1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter_1.addAction("android.intent.category.DEFAULT");
            registerReceiver(TPApplication.getAppContext(), mNetworkStatusReceiver, intentFilter_1);

            mWebSearchReceiver = new WebSearchReceiver();
            IntentFilter intentFilter_2 = new IntentFilter();
            intentFilter_2.addAction("com.daltedex.smartdialer.websearch.DUALSIM");
            registerReceiver(TPApplication.getAppContext(), mWebSearchReceiver, intentFilter_2);

            mHangupReceiver = new HangupReceiver();
            IntentFilter intentFilter_3 = new IntentFilter();
            intentFilter_3.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(TPApplication.getAppContext(), mHangupReceiver, intentFilter_3);

            // The "package" data scheme is needed because package broadcasts carry a package: URI,
            // and a filter with no scheme matches only intents that have no data.
            IntentFilter intentFilter_4 = new IntentFilter();
            intentFilter_4.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter_4.addAction("android.intent.action.PACKAGE_CHANGED");
            intentFilter_4.addAction("android.intent.action.PACKAGE_REMOVED");
            intentFilter_4.addAction("android.intent.action.PACKAGE_REPLACED");
            intentFilter_4.addDataScheme("package");
            mAttachedPackageReceiver = new AttachedPackageReceiver();
            registerReceiver(TPApplication.getAppContext(), mAttachedPackageReceiver, intentFilter_4);

            mUsageAlarmReceiver = new UsageAlarmReceiver();
            IntentFilter intentFilter_5 = new IntentFilter();
            intentFilter_5.addAction("com.daltedex.usage.alarm_operation");
            registerReceiver(TPApplication.getAppContext(), mUsageAlarmReceiver, intentFilter_5);

            mDownloadReceiver = new DownloadReceiver();
            IntentFilter intentFilter_6 = new IntentFilter();
            intentFilter_6.addAction("com.daltedex.smartdialer.action.download_notification.run");
            intentFilter_6.addAction("com.daltedex.smartdialer.action.download_notification.cancel");
            registerReceiver(TPApplication.getAppContext(), mDownloadReceiver, intentFilter_6);

            mSkinStatusReceiver = new SkinStatusReceiver();
            IntentFilter intentFilter_7 = new IntentFilter();
            intentFilter_7.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
            intentFilter_7.addAction("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
            intentFilter_7.addAction("com.daltedex.smartdialer.websearch.SKIN_SET");
            intentFilter_7.addAction("com.daltedex.smartdialer.action.SKINLIST_CHANGED");
            intentFilter_7.addAction("com.nd.android.pandahome.THEME_INFO");
            intentFilter_7.addAction("com.daltedex.smartdialer.websearch.SKIN_REMOVED");

            // Media broadcasts carry a file: URI, so they get their own filter with the "file"
            // scheme. Adding that scheme to the previous filter would stop its data-less actions
            // from matching. The same receiver object is registered with both filters and gets the
            // union of their actions.
            IntentFilter intentFilter_8 = new IntentFilter();
            intentFilter_8.addAction("android.intent.action.MEDIA_EJECT");
            intentFilter_8.addAction("android.intent.action.MEDIA_MOUNTED");
            intentFilter_8.addDataScheme("file");

            registerReceiver(TPApplication.getAppContext(), mSkinStatusReceiver, intentFilter_7);
            registerReceiver(TPApplication.getAppContext(), mSkinStatusReceiver, intentFilter_8);

            mBatteryTrigger = new BatteryTrigger();
            IntentFilter intentFilter_9 = new IntentFilter();
            intentFilter_9.addAction("com.daltedex.smartdialer.listener.batterytrigger.set_up");
            registerReceiver(TPApplication.getAppContext(), mBatteryTrigger,intentFilter_9);

            mAlarmTrigger = new AlarmTrigger();
            IntentFilter intentFilter_10 = new IntentFilter();
            intentFilter_10.addAction("com.daltedex.smartdialer.listener.alarmtrigger.set_up");
            intentFilter_10.addAction("com.daltedex.smartdialer.listener.alarmtrigger.wake_up");
            registerReceiver(TPApplication.getAppContext(), mAlarmTrigger, intentFilter_10);

            // BOOT_COMPLETED and ACTION_SHUTDOWN are each in a filter that also lists the LAUNCHER
            // category. Matching requires every category on the intent to be in the filter, not
            // the reverse, so an extra category in the filter does not block delivery. All three
            // filters feed the same receiver.
            mTServiceAutoStarter = new TServiceAutoStarter();
            IntentFilter intentFilter_11 = new IntentFilter();
            intentFilter_11.addAction("android.intent.action.BOOT_COMPLETED");
            intentFilter_11.addCategory("android.intent.category.LAUNCHER");

            IntentFilter intentFilter_12 = new IntentFilter();
            intentFilter_12.addAction("android.intent.action.ACTION_SHUTDOWN");
            intentFilter_12.addCategory("android.intent.category.LAUNCHER");

            IntentFilter intentFilter_13 = new IntentFilter();
            intentFilter_13.addAction("com.daltedex.smartdialer.START_SERVICE");

            registerReceiver(TPApplication.getAppContext(), mTServiceAutoStarter, intentFilter_11);
            registerReceiver(TPApplication.getAppContext(), mTServiceAutoStarter, intentFilter_12);
            registerReceiver(TPApplication.getAppContext(), mTServiceAutoStarter, intentFilter_13);

            // Outgoing-call and phone-state actions are split over two filters for one receiver.
            // The second filter also covers dual-SIM variants and two app-defined actions.
            mCallStateReceiver = new CallStateReceiver();
            IntentFilter intentFilter_14 = new IntentFilter();
            intentFilter_14.addAction("android.intent.action.NEW_OUTGOING_CALL");
            intentFilter_14.addCategory("android.intent.category.DEFAULT");

            IntentFilter intentFilter_15 = new IntentFilter();
            intentFilter_15.addAction("android.intent.action.PHONE_STATE");
            intentFilter_15.addAction("android.intent.action.DUAL_PHONE_STATE");
            intentFilter_15.addAction("android.intent.action.PHONE_STATE_2");
            intentFilter_15.addAction("com.daltedex.smartdialer.action.PHONE_STATE");
            intentFilter_15.addAction("com.daltedex.smartdialer.action.INCOMING_CALL");

            registerReceiver(TPApplication.getAppContext(), mCallStateReceiver, intentFilter_14);
            registerReceiver(TPApplication.getAppContext(), mCallStateReceiver, intentFilter_15);

            mLaunchWebViewReceiver = new LaunchWebViewReceiver();
            IntentFilter intentFilter_16 = new IntentFilter();
            intentFilter_16.addAction("com.daltedex.walkietalkie.action.LAUNCH_DIALER_WEB");
            registerReceiver(TPApplication.getAppContext(), mLaunchWebViewReceiver, intentFilter_16);

            // As with the package filter above, the package actions need the "package" scheme. The
            // locale change carries no data, so it gets a separate filter without a scheme.
            mBootReceiver = new BootReceiver();
            IntentFilter intentFilter_17 = new IntentFilter();
            intentFilter_17.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter_17.addAction("android.intent.action.PACKAGE_REMOVED");
            intentFilter_17.addCategory("android.intent.category.DEFAULT");
            intentFilter_17.addDataScheme("package");
            IntentFilter intentFilter_18 = new IntentFilter();
            intentFilter_18.addAction("android.intent.action.LOCALE_CHANGED");
            registerReceiver(TPApplication.getAppContext(), mBootReceiver, intentFilter_17);
            registerReceiver(TPApplication.getAppContext(), mBootReceiver, intentFilter_18);
        }
    }

    /**
     * Every runtime registration in registerReceiver goes through this one method, which just
     * delegates to Context.registerReceiver.
     */
    void registerReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
