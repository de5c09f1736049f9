/*
 * Sets up each app process at launch and tracks whether the app is in the foreground. onCreate
 * asks ProcessManager which process it is running in. The main process gets a base setup at once
 * and its feature modules, ads, crash reporting, experiments and lifecycle tracers only when
 * UserPrivacyManager fires its privacy event; the ct-remote process gets a smaller setup and adds
 * crash reporting, ads and monitoring on the same event. The adapters handed to BaseUtil, OtsEntry
 * and CallerEntry read the static sAppCtx, which onCreate sets first. AppStateTracer turns
 * activity resumes and pauses into app-level foreground and background transitions stored in
 * PrefEssentialUtil, using a one-second delayed check, and uses them to start splash ads on return
 * and quick-exit ads on leave.
 */
package com.daltedex.smartdialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.mobads.AppActivity;
import com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity;
import com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity;
import com.daltedex.ads.naga.browser.BrowserActivity;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.Activator;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.LooopRequestConfig;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ubt.TracerLifeCycleDecorator;
import com.daltedex.dialer.base.ubt.TracerWrapper;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.util.AdLimitControlUtil;
import com.daltedex.eden.mdid.OaidManager;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.feedsnews.sdk.FeedsManager;
import com.daltedex.feedsnews.util.FeedsConst;
import com.daltedex.metis.AbsMetisAssist;
import com.daltedex.metis.Metis;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.call.CallActivity;
import com.daltedex.module_callershow.dtplugin.CallerShowDtWidgetManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.OnePiexlAcitivity;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.CallShowGravityBallWindowController;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.CallShowTransparentThemeWindowController;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.CallShowWindowController;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowGravityBallWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowTransparentThemeWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowWindowController2;
import com.daltedex.ots.OtsEntry;
import com.daltedex.ots.hangup.PopupHangupRenameActivity;
import com.daltedex.ots.home.PopupWebViewRenameActivity;
import com.daltedex.ots.lockscreen.LockScreenRenameActivity;
import com.daltedex.ots.lockscreen.LockScreenUtil;
import com.daltedex.ots.wakeup.PopupWakeupRenameActivity;
import com.daltedex.ots.wifi.PopupWifiRenameActivity;
import com.daltedex.ots.wifi.netspeed.utils.NsMemoryCacheManager;
import com.daltedex.permission.R;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.permission.checker.PermissionFakeActivity;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.Permission;
import com.daltedex.smartdialer.appkit.CrashReportManager;
import com.daltedex.smartdialer.appkit.LogManager;
import com.daltedex.smartdialer.commercial.CommercialWrapper;
import com.daltedex.smartdialer.devconsole.utils.CpuUtil;
import com.daltedex.smartdialer.feedsNew.NewsUtil;
import com.daltedex.smartdialer.lamech.LamechManager;
import com.daltedex.smartdialer.listener.AccountListener;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.StartupVerifier;
import com.daltedex.smartdialer.multiprocess.ProcessManager;
import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.performance.MemoryMonitor;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.permission.PermissionWrapper;
import com.daltedex.smartdialer.share.IShareCallback;
import com.daltedex.smartdialer.share.ShareUtil;
import com.daltedex.smartdialer.startup.StartupCommercialActivity;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.usage.UsageAssist;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.utils.AdLimitUtil;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.CustomLogUtil;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PluginUtil;
import com.daltedex.smartdialer.utils.ProcessUtil;
import com.daltedex.smartdialer.utils.ServerTimeUtil;
import com.daltedex.smartdialer.utils.TransferPerfEssentialData;
import com.daltedex.smartdialer.utils.debug.MonitorHandler;
import com.daltedex.smartdialer.utils.debug.TAsyncTask;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.usage.UsageRecorder;
import com.qq.e.ads.ADActivity;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class TPApplication extends MultiDexApplication {
    private static boolean mIsFirstStart = true;
    /**
     * Wall-clock time taken at the end of attachBaseContext. onCreate reports it as the
     * "dexInstall" timestamp, but only in the main process and only when it is positive.
     */
    private static long sInstallDexTimestamp;
    private static final String TAG = "TPApplication";
    /**
     * The Application itself, assigned as the first step of onCreate. Until then getAppContext
     * returns null. The adapter callbacks and logKeyPoint read it lazily, so they see the value
     * set by onCreate.
     */
    private static Context sAppCtx;
    /**
     * Serial id passed to BackgroundExecutor by the startup state reset, the init-status check and
     * every foreground or background step of AppStateTracer, so all of them are queued under the
     * same serial.
     */
    private static String BACKGROUND_TASK_SERIAL = TPApplication.class.getSimpleName();

    public TPApplication() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDexApplication installs the secondary dex files here. An IllegalStateException from
        // it is swallowed, so startup goes on and the timestamp below is still taken.
        try {
            super.attachBaseContext(base);
        } catch (IllegalStateException e) {
            // Ignored.
        }

        sInstallDexTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, because ProcessManager, logKeyPoint and the adapter
        // callbacks built below all read sAppCtx.
        sAppCtx = this;

        // Must run before any ProcessManager.getInst() query. Every process-type check in this
        // class depends on it.
        ProcessManager.initialize(this);
        boolean isMainProcess = ProcessManager.getInst().isMainProcess();
        // Only non-main processes log the plain onCreate key point here. The main process logs a
        // more detailed one from initMainBaseProcess.
        if (!isMainProcess) logKeyPoint("onCreate");

        boolean isCtRemoteProcess = ProcessManager.getInst().isCtRemoteProcess();
        // The main process does its base setup at once. Everything else waits for the privacy
        // event, so it runs only after that callback fires, possibly long after onCreate has
        // returned.
        if (isMainProcess) {
            // main base init immediately
            initMainBaseProcess();

            // main extra init after privacy event.
            UserPrivacyManager.getInstance().registerUserPrivacyEvent(() -> {
                TLog.i("UserPrivacyManager", "main process got privacy event.");
                initMainExtraProcess();
            });
        }

        // A process can pass both checks only if ProcessManager reports it as both main and
        // ct-remote; otherwise at most one branch runs. A process that is neither gets only the
        // shared steps below.
        if (isCtRemoteProcess) {
            initCtRemoteProcess();

            // Crash reporting, ad platforms and MonitorHandler for the ct-remote process are
            // deferred to the privacy event, just like the main process's extra setup.
            UserPrivacyManager.getInstance().registerUserPrivacyEvent(() -> {
                TLog.i("UserPrivacyManager", "ctremote process got privacy event.");
                initBugly();
                initAdPlatforms();
                MonitorHandler.getInst().initialize(this);
            });
        }

        // Clears old page-entry timestamps before recording this launch's application timestamps,
        // so those timestamps describe the current launch only.
        PerformanceMonitor.clearPageEnterTimestamp();
        if (isMainProcess && sInstallDexTimestamp > 0) {
            PerformanceMonitor.recordTimestamp("dexInstall", sInstallDexTimestamp);
        }
        PerformanceMonitor.recordTimestamp("tpApplication", System.currentTimeMillis());

        // Runs in every process, after the process-specific setup. The exception handler is
        // installed again from the crash-report background task once CrashReport has been
        // initialized.
        ModelManager.initialize(this);
        ModelManager.setupExceptionHandler();

        CrashReportManager.getInst().initialize(this);
        // Tests the FLAG_DEBUGGABLE bit of the manifest flags. WebView content debugging is
        // switched on only in debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        PerformanceMonitor.recordTimestamp("tpApplicationEnd", System.currentTimeMillis());
    }

    /**
     * Installs the adapter that BaseUtil uses to get the context, credentials and network
     * settings. NetHandler.init runs only after the adapter is in place. Both the main and the
     * ct-remote setup call this first.
     */
    private void initBaseUtil() {
        // setup BaseUtil
        BaseUtil.init(new BaseUtil.IAdapter() {
            @Override
            public Context getAppContext() {
                return sAppCtx;
            }

            @Override
            public String getLoginSecret() {
                // The login secret is read from essential prefs on every call. It is empty when
                // the key is absent.
                return PrefEssentialUtil.getKeyString("seattle_tp_secret", "");
            }

            @Override
            public boolean isDebugMode() {
                return false;
            }

            @Override
            public boolean isStrictDebugMode() {
                return false;
            }

            @Override
            public boolean isDebugServer() {
                return false;
            }

            @Override
            public RequestConfig.RequestConfigBuilder getRequestConfigBuilder() {
                // A new builder is returned on each call with the debug-server switches off. The
                // WebView user agent comes from prefs and is empty when no value has been stored.
                return new RequestConfig.RequestConfigBuilder().isDebugServer(false)
                        .isAdDebugServer(false)
                        .debugServer("203.0.113.1")
                        .debugPort(40005)
                        .supportGzip(true)
                        .webviewUserAgent(PrefUtil.getKeyString("webview_user_agent", ""));
            }

            @Override
            public LooopRequestConfig getLooopConfig() {
                return null;
            }

            @Override
            public String getChannelCode() {
                return ChannelCodeUtils.getChannelCode(TPApplication.this);
            }

            @Override
            public String[] getPassivePages() {
                // Activity and window-controller class names that BaseUtil treats as passive
                // pages: the popup, lock-screen and call-show window classes. A new array is built
                // on each call.
                return new String[] {
                        PopupWebViewRenameActivity.class.getName(),
                        PopupHangupRenameActivity.class.getName(),
                        PopupWakeupRenameActivity.class.getName(),
                        PopupWifiRenameActivity.class.getName(),
                        LockScreenRenameActivity.class.getName(),
                        CallShowTransparentThemeWindowController.class.getName(),
                        CallShowTransparentThemeWindowController2.class.getName(),
                        CallShowGravityBallWindowController.class.getName(),
                        CallShowGravityBallWindowController2.class.getName(),
                        CallShowWindowController.class.getName(),
                        CallShowWindowController2.class.getName()
                };
            }

            @Override
            public String getSimPhoneNumber() {
                return "";
            }

            @Override
            public ArrayList<String> getWS2ProxyAddress() {
                return NetworkUtil.getWS2ProxyAddress();
            }
        });

        // Depends on BaseUtil already holding the adapter set just above.
        NetHandler.init();
    }

    /**
     * Returns null if called before onCreate has run in this process.
     */
    public static Context getAppContext() {
        return sAppCtx;
    }

    /**
     * Reads the KEY_AD_SID result from Controller. When it is non-empty, the result gets the
     * prefix "100: ", so "abc" becomes "100: abc". When it is empty, null is passed and
     * Platforms.install gets no custom appendix.
     */
    private void initAdPlatforms() {
        String resultSid = Controller.getInst().getResult(KEY_AD_SID);
        String customSidAppendix = null;
        if (!TextUtils.isEmpty(resultSid)) {
            customSidAppendix = "100: " + resultSid;
        }

        Platforms.install(this, new AdsPlatformOptions(this), customSidAppendix);
    }

    /**
     * Returns false only on API levels from Lollipop up to below M (21 and 22) in a process that
     * is neither main nor ct-remote. For example, API 22 in another process returns false, while
     * API 23 in any process returns true.
     */
    @SuppressLint("NewApi")
    private boolean enableBugly() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return true;
        if (ProcessManager.getInst().isMainProcess()) return true;
        if (ProcessManager.getInst().isCtRemoteProcess()) return true;
        return false;
    }

    /**
     * Crash-report setup runs off the main thread in a TAsyncTask, which both callers have already
     * initialized. After the crash reporter is set up, the same task restarts the monitor check
     * and reinstalls the ModelManager exception handler.
     */
    private void initBugly() {
        if (!enableBugly()) return;

        class BuglyInitAsyncTask extends TAsyncTask {

            @Override
            protected Object doInBackground(Object[] params) {
                doInitBugly(sAppCtx);
                MonitorHandler.getInst().checkStart();
                ModelManager.setupExceptionHandler();
                return null;
            }
        }
        new BuglyInitAsyncTask().execute();
    }

    /**
     * Configures CrashReport for the current process. Only the main process registers the crash
     * callback, which adds the SDK WebView's crash extra message and a fixed extra payload.
     * Channel, version and, when known, the account user id are attached in every process that
     * reaches it.
     */
    private void doInitBugly(Context context) {
        CrashReport.UserStrategy buglyStrategy = new CrashReport.UserStrategy(context);
        boolean isMainProcess = ProcessManager.getInst().isMainProcess();
        if (isMainProcess) {
            buglyStrategy.setUploadProcess(true);
            buglyStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                 String errorMessage, String errorStack) {
                    // A LinkedHashMap keeps insertion order for the single "x5crashInfo" entry
                    // returned to the crash reporter.
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("x5crashInfo", WebView.getCrashExtraMessage(context));
                    return map;
                }

                @Override
                public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                                  String errorMessage, String errorStack) {
                    // getBytes with a charset name declares UnsupportedEncodingException. If it is
                    // thrown, null is returned instead of the payload.
                    try {
                        return "Extra data.".getBytes("UTF-8");
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        }

        // Sets the upload flag to the process type for every process, so non-main processes are
        // set to false.
        buglyStrategy.setUploadProcess(isMainProcess);
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, buglyStrategy);
        CrashReport.setAppChannel(context, ChannelCodeUtils.getChannelCode(context));
        // The reported version is the channel-specific prefix joined to a fixed suffix with an
        // underscore.
        CrashReport.setAppVersion(context, ChannelCodeUtils.getBuglyPrefix(context) + "_6.7.0.6");

        boolean isTpProcess = ProcessManager.getInst().isCtRemoteProcess();
        // A user id is attached only in the main or ct-remote process, and only when one is
        // stored; an empty pref leaves it unset.
        if (isMainProcess || isTpProcess) {
            final String accountUserId = PrefEssentialUtil.getKeyString("account_user_id", "");
            if (!TextUtils.isEmpty(accountUserId)) {
                CrashReport.setUserId(accountUserId);
            }
        }
    }

    /**
     * Main-process setup that waits for the privacy event. It wires the OTS and caller-show
     * modules through adapters, then experiments, tracing, ads, feeds, lifecycle tracking, crash
     * reporting and services. AppStateTracer is registered here, so foreground tracking starts
     * only after the event.
     */
    private void initMainExtraProcess() {
        Activator.initialize();
        TAsyncTask.init();
        MonitorHandler.getInst().checkStart();

        // The OtsEntry adapter forwards each request to the matching helper: Controller results,
        // Ezalter values, auth token, server time, WebView APK download and in-app link pages.
        OtsEntry.init(new OtsEntry.IAdapter() {
            @Override
            public Context getAppContext() {
                return sAppCtx;
            }

            @Override
            public String getResult(String key) {
                return Controller.getInst().getResult(key);
            }

            @Override
            public String getEzalterValue(String key, String defValue) {
                return EzalterUtil.getValue(key, defValue);
            }

            @Override
            public void triggerDiv(String key) {
                EzalterUtil.triggerDiv(key);
            }

            @Override
            public String getAuthToken() {
                return WebSearchLocalAssistant.getAuthToken();
            }

            @Override
            public void updateServerTime() {
                ServerTimeUtil.update();
            }

            @Override
            public void downloadWebViewApk(String miniAppUUID) {
                // DownloadManager is initialized on first use, and only when the app context is
                // already set.
                if (!DownloadManager.isInitialized() && sAppCtx != null) {
                    DownloadManager.init(sAppCtx);
                }

                DownloadManager.getInstance().downloadWebViewApk(miniAppUUID,
                        false, "", false, true,
                        false, "",
                        null);
            }

            @Override
            public void viewLinkInOurWebPage(String path) {
                Intent intent = IntentUtil.viewLinkInOurWebPage(path, "", false, true, false);
                startActivity(intent);
            }

            @Override
            public String getOaid() {
                return OaidManager.getLastOAID();
            }
        }, true);

        // The CallerEntry adapter answers the caller-show module's queries. Some answers are
        // fixed: isInDialerMode and isLoginDebug return false, and goToEarnPage does nothing.
        CallerEntry.init(new CallerEntry.IAdapter() {
            @Override
            public Context getAppContext() {
                return sAppCtx;
            }

            @Override
            public String getLocationFromPhoneNumber(String phoneNumber) {
                TLog.i("TPApplication", "getLocationFromPhoneNumber(%s)", phoneNumber);
                // Parses the raw number into PhoneNumber, logs its parsed fields, and returns its
                // attr value as the location text.
                PhoneNumber phoneNumberObj = new PhoneNumber(phoneNumber);
                TLog.i("TPApplication", "phoneNumber: " + phoneNumberObj.toString());
                TLog.i("TPApplication", "phoneNumber: " + phoneNumberObj.toString());
                TLog.i("TPApplication", "phoneNumber.attr: " + phoneNumberObj.getAttr());
                TLog.i("TPApplication", "phoneNumber.attr.brev: " + phoneNumberObj.getAttrAbbrev());
                TLog.i("TPApplication", "phoneNumber.attr.localnumber: " + phoneNumberObj.getLocalNumber());
                return phoneNumberObj.getAttr();
            }

            @Override
            public int getCallerShowTTRewardTime() {
                return Controller.getCallerShowTTRewardTime();
            }

            @Override
            public boolean canAdShow(String tu) {
                return Controller.canShow(tu);
            }

            @Override
            public boolean goToMatrixFontPage() {
                // Opens the caller-show category page with index -1 from the application context
                // and always reports true.
                Intent intent = IntentUtil.getCallershowPageCatIntent(-1);
                sAppCtx.startActivity(intent);
                return true;
            }

            @Override
            public boolean isAppForeground() {
                return ProcessManager.getInst().isAppForeground();
            }

            @Override
            public boolean isInDialerMode() {
                return false;
            }

            @Override
            public boolean isLoginDebug() {
                return false;
            }

            @Override
            public void goToEarnPage() {
            }

            @Override
            public String getChannelCode() {
                return ChannelCodeUtils.getChannelCode(getAppContext());
            }

            @Override
            public int getCurrentTabIndex() {
                // Reads the last selected tab from prefs. It falls back to the caller-show tab
                // when the key is absent.
                return PrefUtil.getKeyInt("tab_selected", TPDTabActivity.TAB_CALLER_SHOW);
            }

            // Builds a ShareUtil with an empty final argument and adapts its result callback. Each
            // outcome (success, failure, cancel) is forwarded to the caller's callback only when
            // that callback is non-null.
            @Override
            public void shareWithUrl(Context context, String url, String image, String summary, String title, final String channelID, final String where, CallerEntry.IShareCallback callback) {
                TLog.i(TAG, "url share entrance");
                ShareUtil shareUtil = new ShareUtil(context, url, image, summary, title, channelID, "");
                shareUtil.doShare(where, new IShareCallback() {
                    @Override
                    public void onShareSucceed(String platform, String needReward) {
                        if (callback != null) callback.onShareSucceed(platform, needReward);
                    }

                    @Override
                    public void onShareFail(String platform, String error) {
                        if (callback != null) callback.onShareFail(platform, error);
                    }

                    @Override
                    public void onShareCancel(String platform, String needReward) {
                        if (callback != null) callback.onShareCancel(platform, needReward);
                    }
                }, true);
            }

            @Override
            public String getControllerValue(String key) {
                return Controller.getCallerControllerValue(key);
            }

            @Override
            public void doActivate() {
                // For the caller-show module, activation means initializing StartupVerifier with
                // the app context.
                StartupVerifier.init(getAppContext());
            }

            @Override
            public String getEzalterValue(String key, String defValue) {
                return EzalterUtil.getValue(key, defValue);
            }

            @Override
            public void triggerDiv(String key) {
                EzalterUtil.triggerDiv(key);
            }
        });

        initEzalter();

        // The tracer is initialized with the "main" label before its lifecycle decorator is
        // registered. Activities resumed before this point are not seen by it.
        TracerWrapper.init(this, "main");
        registerActivityLifecycleCallbacks(new TracerLifeCycleDecorator());

        LamechManager.getInstance().init();
        initAdPlatforms();


        // Sets up the feeds SDK, fetches ad durations and registers the feeds list ad unit with
        // the limit control before the commercial wrapper is loaded.
        FeedsManager.getIns().init(new NewsUtil());
        AdLimitUtil.fetchAdDuration();
        AdLimitControlUtil.addLimitTu(FeedsConst.TU_FEEDS_LIST_AD);
        CommercialManager.load(new CommercialWrapper());

        // Metis is given the startup activity's class name, and its statistic events are forwarded
        // unchanged to UsageRecorder.
        Metis.getInstance().init(this, TPDStartupActivity.class.getName(), new AbsMetisAssist() {
            @Override
            public void onStatisticRecord(String action, String func, Map<String, Object> param) {
                UsageRecorder.record(action, func, param);
            }
        });

        // Registered only here, after the privacy event. initCheck runs after the account listener
        // is registered, and starts a one-second window in which a resume cancels the init-status
        // check.
        AppStateTracer appStateTracer = new AppStateTracer();
        registerActivityLifecycleCallbacks(appStateTracer);

        AccountUtil.registerListener(new AccountListener());

        appStateTracer.initCheck();

        // Reset the stored app state and record the initial cpu times.
        BackgroundExecutor.execute(() -> {
            // Measures the main and remote process CPU times on an IO thread, so the stored
            // baseline describes the moment this task runs.
            long cpuTimeMain = CpuUtil.getProcCpuTime(android.os.Process.myPid());
            long cpuTimeRemote = CpuUtil.getProcCpuTime(ProcessManager.getInst().getRemotePid());

            TLog.i(TAG, "app.init  cputime_main=[%d] cputime_remote=[%d]", cpuTimeMain, cpuTimeRemote);

            // Resets the stored state to "background, no activity, no session". With app_status
            // false, the next resume's task sees the app as not in the foreground and runs
            // onAppEnterForeground.
            PrefEssentialUtil.setKey("app_enter_foreground_timestamp", 0L);
            PrefEssentialUtil.setKey("app_status", false);
            PrefEssentialUtil.setKey("app_status_changed_nanos", System.nanoTime());
            PrefEssentialUtil.setKey("activity_status", false);
            PrefEssentialUtil.setKey("app_enter_foreground_nanos", 0L);
            PrefEssentialUtil.setKey("app_enter_background_nanos", 0L);
            PrefEssentialUtil.setKey("app_last_cputime_main", cpuTimeMain);
            PrefEssentialUtil.setKey("app_last_cputime_remote", cpuTimeRemote);
            // Stores the current launch id with the reset state so later readers can match the
            // stored values to this launch.
            PrefEssentialUtil.setKey("app_launch_id", PerformanceMonitor.getLaunchId());
            PrefEssentialUtil.setKey("app_status_change_index", 0);

            if ("release".equals("debug") || "release".equals("daily")) {
                PrefEssentialUtil.setKey("internal_user", true);
                TLog.i(TAG, "internal user!");
            }
        }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);

        // The main process also gets crash reporting only after the privacy event; enableBugly
        // allows it for the main process on every API level.
        initBugly();


        PackageUtil.prepareInstalledPackageSet();
        MonitorHandler.getInst().initialize(this);

        // Binds the services and starts the handler. AndroidOHandler's receiver is the one
        // onTerminate unregisters.
        AndroidOAdapter.bindAllService(this);
        AndroidOHandler.getInst().init(this);

        PluginUtil.prepare();
    }

    /**
     * Runs at once in the main process. It covers BaseUtil and networking, statistics, logging,
     * the database, the permission module's configuration, activation, the async task pool, the ad
     * gate state and the widget timer. Nothing here waits for the privacy event.
     */
    private void initMainBaseProcess() {
        initBaseUtil();

        StatRecorder.initialize("usage_matrix_showcaller", new UsageAssist(), ChannelCodeUtils.isGoogleChannel());
        LogManager.init(this);

        // The main process's onCreate key point, carrying the fixed build details that onCreate
        // skips when logging for this process.
        logKeyPoint(String.format("onCreate.  appVersion=[%4d] buildType=[%s] isDebug=[%b] buildTime=[%s]", 6706, "release", false, "2020-05-25 20:55:08"));
        TLog.i("PerformanceMonitor", "TPApplication.onCreate.begin");
        TransferPerfEssentialData.checkTransferData();

        // The DBFlow database setup runs before anything in this process that queries its tables.
        FlowManager.init(this);

        // The permission module's own ModelManager, a different class from the one onCreate
        // initializes. It is set up before PermissionWrapper and ConfigHandler are used.
        com.daltedex.permission.pref.ModelManager.initialize(this);
        PermissionWrapper.getInst();
        // Configures the permission flow. App name and service label come from resources, the
        // shortcut name and quit-dialog text are fixed Chinese strings, state is reset, the
        // confirm page is hidden, and a fixed list of required permissions is set.
        ConfigHandler.getInstance().setAppName(getString(com.qq.e.R.string.app_name))
                .setInstallShortCutDisplayName("嗨来电快捷方式")
                .setIconResId(com.daltedex.feedsnews.R.drawable.icon_dialer)
                .setIsReset(true)
                .setIsShowConfirmPage(false)
                .setServiceLabel(getString(R.string.accessibility_service_label))
                .setQuitDialogContent("权限未全部开启，可能导致无法正常展示来电秀功能")
                .setPermissionList(Permission.TOAST, Permission.AUTO_BOOT, Permission.CALL_RINGTONE,
                        Permission.LOCK_SCREEN_SHOW, Permission.BACKGROUND_SHOW,
                        Permission.CALL_PHONE, Permission.BACKGROUND_PROTECT, Permission.OPPO_APP_FROZEN,
                        Permission.DIAL_NOTI, Permission.BACKGROUND_FROZEN, Permission.DONT_OPTIMIZE_POWER,
                        Permission.ALLOW_NOTI, Permission.SYSTEM_DIALING);

        // The same three calls run again in initMainExtraProcess after the privacy event.
        Activator.initialize();
        TAsyncTask.init();
        MonitorHandler.getInst().checkStart();

        AdGateUtil.checkState();

        CallerShowDtWidgetManager.startWidgetTimer(getAppContext());

    }

    /**
     * The ct-remote process gets only networking, statistics, logging and the async and monitor
     * setup here. Crash reporting and ads wait for the privacy event registered in onCreate.
     */
    private void initCtRemoteProcess() {
        initBaseUtil();
        StatRecorder.initialize("usage_matrix_showcaller", new UsageAssist(), ChannelCodeUtils.isGoogleChannel());
        LogManager.init(this);
        TAsyncTask.init();
        MonitorHandler.getInst().checkStart();
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this unregister happens only
        // where the framework invokes it.
        super.onTerminate();
        AndroidOHandler.getInst().unregisterReceiver();

    }

    /**
     * Controller key whose result initAdPlatforms turns into the custom ad appendix.
     */
    private static final String KEY_AD_SID = "change_baidu_sid";

    /**
     * Starts the Ezalter client with the activation identifier. When an auth token exists, a token
     * update is sent: a stored activate_type of "new", or no stored value, maps to NEW, and any
     * other value maps to UPGRADE. An empty token only logs a warning.
     */
    private void initEzalter() {
        String appIdentifier = com.daltedex.smartdialer.tools.Activator.getUniqueIdentifier();
        TLog.i("EzalterUtil", "app identifier: " + appIdentifier);

        EzalterClient.getInstance().initialize(this, "daltedex.showcaller.android.matrix", appIdentifier, "", null);
        String token = AccountUtil.getAuthToken();
        if (!TextUtils.isEmpty(token)) {
            String activateType = PrefUtil.getKeyString("activate_type", "new");
            EzalterClient.getInstance().triggerTokenUpdate(token, EzalterClient.ActivateRegion.CN,
                    TextUtils.equals(activateType, "new") ? EzalterClient.ActivateType.NEW : EzalterClient.ActivateType.UPGRADE);
        } else {
            TLog.w("EzalterUtil", "token is empty now");
        }
    }

    private static void logKeyPoint(String msg) {
        // The bracketed short process name is right-aligned in 15 characters. For example, a
        // 6-character tag gets 9 leading spaces, then " ### " and the message.
        CustomLogUtil.keyLog(TAG, String.format("%15s ### %s", String.format("[%s]", ProcessUtil.getCurrentProcessShortName(sAppCtx)), msg));
    }

    /**
     * Turns activity lifecycle events into app-level foreground and background transitions. Each
     * pause schedules a check one second later; a resume cancels it, so moving between activities
     * does not count as leaving the app. The flags are kept in PrefEssentialUtil, and the
     * transitions drive session stats, splash ads on return and quick-exit ads.
     */
    static class AppStateTracer implements Application.ActivityLifecycleCallbacks {

        /**
         * Resuming any activity outside this set clears is_passive_active. A session in which only
         * these activities resumed is reported as passive at background time.
         */
        private static final HashSet<Class> PASSIVE_ACTIVITY_SET = new HashSet<Class>() {
            {
                add(LockScreenRenameActivity.class);
            }
        };

        /**
         * Set on each resume and checked by the splash-ad decision; it is not cleared on pause.
         */
        private String mCurrentActivityName;

        /**
         * Set on resume and cleared on pause. The passive-flag task reads it later, so it may find
         * a different activity or null by then.
         */
        private Activity mCurrentActivity;
        private long mEnterBackgroudTime;
        /**
         * True from initCheck until the first resume, which cancels the pending init-status check
         * exactly once.
         */
        private boolean mShouldCheckInitTask;
        /**
         * Delay before a pause is treated as leaving the app. A resume of the next activity within
         * this time cancels the check.
         */
        private final long MAX_TRANSITION_TIME = 1000L;
        private final String CHECK_APP_INIT_STATUS_TASK_ID = "check_app_init_status";
        private final String CHECK_APP_STATUS_TASK_ID = "check_app_status";
        /**
         * After five seconds, a background transition during an unfinished startup is recorded,
         * unless a return to the foreground cancels it first.
         */
        private final long ENTER_BG_TIME_DELAY_CHECK_MILLS = 5000L;
        private final String ENTER_BG_TIME_TASK_ID = "enter_bg_time";
        private final String ENTER_BG_TIME_SERIAL_ID = "enter_bg_time";
        /**
         * Set when any activity other than the startup activity is created. It skips the splash-ad
         * check on the resume that follows creation and is cleared at the end of every resume.
         */
        private boolean mIsOnCreate;
        /**
         * True from the creation of the accessibility-permission or permission-fake activity until
         * either is destroyed. While it is true, the quick-exit ad is not shown.
         */
        private boolean mNoQuickExit;
        /**
         * Single instances are reused so that each schedule and cancel acts on the same task id.
         */
        private Runnable mCheckAppBackgroundRunnable = new CheckAppBackgroundRunnable();
        private Runnable mStartupEnterBackgroundRunnable = new StartupEnterBackgroundRunnable();

        /**
         * If no activity resumes within MAX_TRANSITION_TIME, CheckAppInitStatusRunnable reports
         * background to ProcessManager and PerformanceMonitor without running a full background
         * transition.
         */
        void initCheck() {
            mShouldCheckInitTask = true;
            BackgroundExecutor.execute(new CheckAppInitStatusRunnable(),
                    CHECK_APP_INIT_STATUS_TASK_ID, MAX_TRANSITION_TIME, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
        }

        /**
         * True for the ad SDK landing, video-landing, ad and browser activities. These get special
         * pause and stop handling and never trigger the quick-exit ad.
         */
        private boolean isInAdActivity(Activity activity) {
            return activity instanceof TTLandingPageActivity
                    || activity instanceof ADActivity
                    || activity instanceof AppActivity
                    || activity instanceof TTVideoLandingPageActivity
                    || activity instanceof BrowserActivity;
        }


        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            TLog.i("TPApplicationjwf", "onActivityResumed: [%s]", activity.getClass().getSimpleName());
            // In lock-screen feeds mode, an ad activity is marked as showing one second after it
            // resumes. onActivityCreated and onActivityStopped clear the mark again.
            if (LockScreenRenameActivity.IS_IN_LOCK_SCREEN_FEEDS && activity instanceof ADActivity) {
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LockScreenRenameActivity.IS_SHOWIN_AD_ACTIVITY = true;
                    }
                }, 1000L);
            }
            logKeyPoint(String.format("onActivityResumed  className=[%s]", activity.getClass().getName()));

            mCurrentActivity = activity;
            mCurrentActivityName = activity.getClass().getName();

            if (mShouldCheckInitTask) {
                BackgroundExecutor.cancelAll(CHECK_APP_INIT_STATUS_TASK_ID, false);
                mShouldCheckInitTask = false;
            }

            MonitorHandler.getInst().checkStart();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Activity currentActivity = mCurrentActivity;
                    if (currentActivity != null) {
                        if (!PASSIVE_ACTIVITY_SET.contains(currentActivity.getClass())) {
                            PrefEssentialUtil.setKey("is_passive_active", false);
                        }
                    }
                }
            }, BackgroundExecutor.ThreadType.IO);
            // Cancels the background check scheduled by the previous pause, so switching between
            // the app's activities keeps the app in the foreground.
            BackgroundExecutor.cancelAll(CHECK_APP_STATUS_TASK_ID, false);

            // Marks an activity as in the foreground first. The app-level enter-foreground step
            // runs only when the stored app_status is still false, so repeated resumes within one
            // session do nothing more.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    setActivityForeground(true);
                    if (isAppForeground()) {
                        return;
                    }

                    onAppEnterForeground();
                    NsMemoryCacheManager.getsInst().setKeyBoolean("isAppForground", true);
                }
            }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);


            // Splash-ad check on return, in the main process only and not on a resume that follows
            // creation. It needs a last_back_time set by a background transition at least 180000
            // ms (three minutes) earlier. For example, leaving at T and returning at T+200000
            // qualifies, while T+60000 only logs. OTS, lock-screen, call and startup-ad screens
            // are skipped.
            if (ProcessManager.getInst().isMainProcess() && !mIsOnCreate) {
                if (!TextUtils.isEmpty(mCurrentActivityName)) {
                    long lastTime = PrefUtil.getKeyLong("last_back_time", 0);
                    long now = System.currentTimeMillis();
                    if (0 < lastTime && now - lastTime >= 180000L) {
                        if (mCurrentActivityName.startsWith("com.daltedex.ots") || mCurrentActivityName.equals(LockScreenRenameActivity.FULL_CLASS_NAME) || mCurrentActivityName.contains("CallActivity")) {
                            TLog.i(TPApplication.TAG, "current OTS ad display");
                        } else if (mCurrentActivityName.equals(StartupCommercialActivity.class
                                .getName())) {
                            TLog.i(TPApplication.TAG, "foreground ad already display.");
                        } else {
                            TLog.i(TPApplication.TAG, "begin display ad.");
                            com.daltedex.smartdialer.usage.StatRecorder.record("path_splash_exsit_ad_opt", "touch_splash", "back");
                            StartupCommercialManager.getInstance().decideShowCommercialAdAndCacheInfo(getAppContext(), false);
                        }
                    } else {
                        TLog.i(TPApplication.TAG, "time less than 3 minute");
                    }
                }
            }
            // Deleted after every resume, so only the first resume after a background transition
            // can show the splash ad.
            PrefUtil.deleteKey("last_back_time");
            mIsOnCreate = false;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            logKeyPoint(String.format("onActivityPaused  className=[%s]", activity.getClass().getName()));

            // Cleared before the background task runs, so a pending passive-flag task from the
            // last resume sees null.
            mCurrentActivity = null;
            boolean is_lockscreen = false;
            try {
                TLog.i("onActivityPaused", TPDTabActivity.PRESS_BACK +"|||"+activity);
                is_lockscreen = LockScreenRenameActivity.IS_IN_LOCK_SCREEN_FEEDS && !(activity instanceof LockScreenRenameActivity);
                is_lockscreen = LockScreenRenameActivity.IS_SHOWIN_AD_ACTIVITY && is_lockscreen;
                TLog.i("TPApplicationjwf", "onActivityPaused: [%s] is_lockscreen: [%b] is_inad: [%b]", activity.getClass().getSimpleName(),is_lockscreen, isInAdActivity(activity));
                // A paused ad activity's task is moved to the back when isPopUpActivityAlive
                // reports true or TPDTabActivity.PRESS_BACK is set. Any exception is caught and
                // logged, so this callback does not throw.
                if (activity!=null && isInAdActivity(activity) && (TPApplication.isPopUpActivityAlive() || TPDTabActivity.PRESS_BACK)) {
                    activity.moveTaskToBack(true);
                }
            } catch (Exception e) {
                TLog.i("TPApplicationjwf", "onActivityPaused: "+e);
            }

            // Marks no activity as in the foreground. If the app is still counted as in the
            // foreground, the background check is scheduled after MAX_TRANSITION_TIME under
            // CHECK_APP_STATUS_TASK_ID; if it is already in the background, nothing is scheduled.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    setActivityForeground(false);
                    if (!isAppForeground()) {
                        return;
                    }

                    BackgroundExecutor.execute(mCheckAppBackgroundRunnable, CHECK_APP_STATUS_TASK_ID, MAX_TRANSITION_TIME, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
                }
            }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);


        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            logKeyPoint(String.format("onActivityStopped  className=[%s]", activity.getClass().getName()));
            boolean is_lockscreen = LockScreenRenameActivity.IS_IN_LOCK_SCREEN_FEEDS && !(activity instanceof LockScreenRenameActivity);
            // Leaving an ad activity in lock-screen feeds mode clears the mark set one second
            // after its resume.
            if (LockScreenRenameActivity.IS_IN_LOCK_SCREEN_FEEDS && activity instanceof ADActivity) {
                LockScreenRenameActivity.IS_SHOWIN_AD_ACTIVITY = false;
            }
            // Ad activities are finished when stopped. The exception is lock-screen feeds mode,
            // where is_lockscreen is always true for an ad activity.
            if (activity!=null && isInAdActivity(activity) && !is_lockscreen) {
                TLog.i("TPApplicationjwf", "onActivityStopped finish: [%s]", activity.getClass().getSimpleName());
                activity.finish();
            }
            // The quick-exit ad is tried only when PRESS_BACK is not set and the stopped activity
            // is none of these: permission, browser, ad, popup, lock-screen, one-pixel, call,
            // landing-page or hang-up screens. Matching is mostly by simple class name, so a
            // same-named class in another package also matches, and any simple name containing
            // "Popup" is excluded.
            if (  (!TextUtils.equals(activity.getClass().getSimpleName(), "PermissionFakeActivity") ) && !TPDTabActivity.PRESS_BACK && !TextUtils.equals(activity.getClass().getSimpleName(), com.daltedex.smartdialer.assist.BrowserActivity.class.getSimpleName()) && !isInAdActivity(activity) && !activity.getClass().getSimpleName().contains("Popup") && !TextUtils.equals(activity.getClass().getSimpleName(), LockScreenRenameActivity.class.getSimpleName()) && !TextUtils.equals(activity.getClass().getSimpleName(), OnePiexlAcitivity.class.getSimpleName()) && !TextUtils.equals(activity.getClass().getSimpleName(), CallActivity.class.getSimpleName())
                            && !activity.getClass().getName().startsWith("com.daltedex.permission.") && !TextUtils.equals(activity.getClass().getSimpleName(), "LandingPageActivity") && !TextUtils.equals(activity.getClass().getSimpleName(), "HangupActivity")) {
                    startQuickExitAd();

            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            logKeyPoint(String.format("onActivityDestroyed  className=[%s]", activity.getClass().getName()));
            MemoryMonitor.getInst().onActivityDestroyed(activity);
            // Clears the quick-exit block when the accessibility-permission or permission-fake
            // activity is destroyed.
            if (TextUtils.equals(activity.getClass().getSimpleName(), AccessibilityPermissionProcessHaiLaiDianActivity.class.getSimpleName()) || TextUtils.equals(activity.getClass().getSimpleName(), PermissionFakeActivity.class.getSimpleName())) {
                mNoQuickExit = false;
            }
        }


        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            logKeyPoint(String.format("onActivityCreated  className=[%s]", activity.getClass().getName()));

            TLog.i("TPApplicationjwf", "onActivityCreated: [%s]", activity.getClass().getSimpleName());
            if (LockScreenRenameActivity.IS_IN_LOCK_SCREEN_FEEDS && activity instanceof ADActivity) {
                LockScreenRenameActivity.IS_SHOWIN_AD_ACTIVITY = false;
            }
            MemoryMonitor.getInst().onActivityCreated(activity);
            if (!TextUtils.equals(activity.getClass().getSimpleName(), TPDStartupActivity.class.getSimpleName())) {
                mIsOnCreate = true;
            }
            if (TextUtils.equals(activity.getClass().getSimpleName(), AccessibilityPermissionProcessHaiLaiDianActivity.class.getSimpleName()) || TextUtils.equals(activity.getClass().getSimpleName(), PermissionFakeActivity.class.getSimpleName())) {
                mNoQuickExit = true;
            }
            // Lets the ad activities show above the lock screen and dismiss the keyguard.
            if (activity instanceof ADActivity || activity instanceof AppActivity) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        }

        private void setActivityForeground(boolean foreground) {
            // Activity-level flag: true between a resume's task and the next pause's task. It is
            // re-read by the delayed checks.
            PrefEssentialUtil.setKey("activity_status", foreground);
        }

        private boolean isActivityForeground() {
            return PrefEssentialUtil.getKeyBoolean("activity_status", false);
        }

        /**
         * Writes only on an actual change, stamping the change time with System.nanoTime(), so
         * repeated calls with the same value keep the earlier stamp.
         */
        private void setAppForeground(boolean foreground) {
            if (isAppForeground() != foreground) {
                PrefEssentialUtil.setKey("app_status_changed_nanos", System.nanoTime());
                PrefEssentialUtil.setKey("app_status", foreground);

                TLog.i(TAG, "setAppForeground_" + foreground + " mCurrentActivityName : " + mCurrentActivityName);
            }
        }

        private boolean isAppForeground() {
            return PrefEssentialUtil.getKeyBoolean("app_status", false);
        }

        /**
         * App-level enter-foreground step, run from a resume's background task. If startup has not
         * finished, a pending startup-enter-background record is cancelled. The session start time
         * is kept if one is already stored; the background step resets it to 0.
         */
        private void onAppEnterForeground() {
            logKeyPoint(" -------------- onAppEnterForeground");

            setAppForeground(true);

            if (!ProcessManager.getInst().isForegroundStartupFinished()) {
                BackgroundExecutor.cancelAll(ENTER_BG_TIME_TASK_ID, false);
            }

            if (PrefEssentialUtil.getKeyLong("app_enter_foreground_timestamp", 0) <= 0) {
                PrefEssentialUtil.setKey("app_enter_foreground_timestamp", System.currentTimeMillis()); // record start time of this session.
            }

            notifyAppStateForAndes(true);

            ProcessManager.getInst().onAppForeground();

            PerformanceMonitor.onAppForeground();

            CrashReportManager.getInst().onAppForeground();

        }

        private void startQuickExitAd() {
            // The quick-exit setting is checked now and again after one second. In between, the
            // app may come back to the foreground or the setting may change.
            if (AdLimitUtil.checkQuickExitSetting()) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only in the main process while the app is counted as in the
                        // background, the lock-screen activity is not in the foreground, and no
                        // permission activity is blocking it. It then calls the plugin and clears
                        // first_launch.
                        if (ProcessManager.getInst().isMainProcess() && !isAppForeground() && AdLimitUtil.checkQuickExitSetting()) {
                            if (!LockScreenUtil.isLockScreenActivityForeground(getAppContext()) && !mNoQuickExit) {
                                TLog.e("chao", "show ad");
                                PluginUtil.doCall(104806, 7000);

                                PrefUtil.setKey("first_launch", false);
                            }
                        }
                    }
                }, 1000L, BackgroundExecutor.ThreadType.IO);
            }
        }

        /**
         * App-level enter-background step, run from the delayed background check. It records a
         * pending startup-enter-background check, last_back_time for the splash-ad rule, the
         * session length and the passive flag, then sends usage stats and notifies ProcessManager,
         * PerformanceMonitor and CrashReportManager.
         */
        private void onAppEnterBackground() {
            logKeyPoint(" ------ onAppEnterBackground");

            setAppForeground(false);

            // Startup still running: the time is remembered, and StartupEnterBackgroundRunnable
            // records it five seconds later unless a return to the foreground cancels the task.
            if (!ProcessManager.getInst().isForegroundStartupFinished()) {
                mEnterBackgroudTime = System.currentTimeMillis();
                BackgroundExecutor.execute(mStartupEnterBackgroundRunnable, ENTER_BG_TIME_TASK_ID, ENTER_BG_TIME_DELAY_CHECK_MILLS, ENTER_BG_TIME_SERIAL_ID, BackgroundExecutor.ThreadType.IO);
            }

            // isAppForeground was just set false above, so this writes last_back_time whenever it
            // runs in the main process.
            if (ProcessManager.getInst().isMainProcess() && !isAppForeground()) {
                PrefUtil.setKey("last_back_time", System.currentTimeMillis());
            }

            // The session length is whole seconds, truncated: a start of 100000 ms and an end of
            // 165500 ms gives 65. The start time is reset to 0 so the next foreground entry starts
            // a new session.
            long startTimestamp = PrefEssentialUtil.getKeyLong("app_enter_foreground_timestamp", 0);
            if (startTimestamp > 0) {
                long forgroundTime = (System.currentTimeMillis() - startTimestamp) / 1000; // second.
                // Defaults to true when no non-passive activity resumed during the session.
                boolean isPassive = PrefEssentialUtil.getKeyBoolean("is_passive_active", true);

                PrefEssentialUtil.setKey("app_enter_foreground_timestamp", 0L);

                logKeyPoint(String.format("foregroundTime=[%d] passive=[%b]", forgroundTime, isPassive));

                Map<String, Object> param = new HashMap<>();
                param.put("second", forgroundTime);
                param.put("passive", isPassive);

                com.daltedex.smartdialer.usage.StatRecorder.record("app_keep_forground_active", param);
            }


            com.daltedex.smartdialer.usage.StatRecorder.record("path_usage_sequence", "usage_id", "099");
            com.daltedex.smartdialer.usage.StatRecorder.realTimeSend();

            notifyAppStateForAndes(false);

            ProcessManager.getInst().onAppBackground();

            PerformanceMonitor.onAppBackground();

            // Deleted so the next session counts as passive until a non-passive activity resumes.
            PrefEssentialUtil.deleteKey("is_passive_active");

            CrashReportManager.getInst().onAppBackground();

        }

        private void notifyAppStateForAndes(boolean fg) {
        }

        // Records when the app went to background while startup was still running.
        private class StartupEnterBackgroundRunnable implements Runnable {

            @Override
            public void run() {
                if (!ProcessManager.getInst().isForegroundStartupFinished()) { // still in startup in this time.
                    // mEnterBackgroudTime holds the time of the latest background transition
                    // during startup.
                    PerformanceMonitor.recordTimestamp("startupEnterBackground", mEnterBackgroudTime);
                }
            }
        }

        /**
         * Runs one second after a pause. It re-reads activity_status, so if a resume's task has
         * already set it true, the app stays in the foreground even when the cancel missed this
         * task.
         */
        private class CheckAppBackgroundRunnable implements Runnable {

            @Override
            public void run() {
                if (!isActivityForeground()) {
                    onAppEnterBackground();
                    NsMemoryCacheManager.getsInst().setKeyBoolean("isAppForground", false);

                }
            }
        }

        /**
         * Scheduled by initCheck. Only ProcessManager and PerformanceMonitor are told about the
         * background state; app_status, stats and last_back_time are left alone.
         */
        private class CheckAppInitStatusRunnable implements Runnable {
            @Override
            public void run() {
                if (!isActivityForeground()) {
                    ProcessManager.getInst().onAppBackground();

                    PerformanceMonitor.onAppBackground();
                }
            }
        }
    }

    /**
     * Fixed version code, the same number logged in the main process's onCreate key point.
     */
    public static int getCurVersionCode(){
        return 6706;
    }

    /**
     * Read by onActivityPaused to decide whether to move an ad activity's task to the back.
     */
    protected static boolean isPopUpActivityAlive() {
       return false;
    }
}
