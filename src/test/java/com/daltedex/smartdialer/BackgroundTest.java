/*
 * Exercises the background parts of the app started by AppTestBase. A wrapped broadcast must reach
 * ScreenReceiver and start RService, and a package broadcast must reach AttachedPackageReceiver.
 * Creating RService must install TExceptionHandler, schedule KeepAliveJobService and send the
 * trigger set-ups only after a delay. ProcessManager must ignore a notice carrying its own process
 * name but apply another process's notice. Leaving the main screen must clear app_status and add a
 * usage record. StatRecorder calls must land in UsageRecorder with their fields, and none when
 * initialised with true. Effects are observed through ShadowLog tags and the shadow's broadcast
 * and service lists.
 */
package com.daltedex.smartdialer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.smartdialer.keepalive.KeepAliveJobService;
import com.daltedex.smartdialer.listener.AlarmTrigger;
import com.daltedex.smartdialer.listener.BatteryTrigger;
import com.daltedex.smartdialer.multiprocess.ProcessManager;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.usage.UsageAssist;
import com.daltedex.smartdialer.utils.debug.TExceptionHandler;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.usage.UsageRecorder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background parts: the proxy receiver, RService, the process notices, app state and usage records. */
public class BackgroundTest extends AppTestBase {

    @Test
    public void aProxiedActionReachesItsReceiverAndStartsRService() {
        Application app = RuntimeEnvironment.getApplication();
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        // Started services are cleared after consent, so getNextStartedService below can only
        // return a service started by this broadcast.
        shadowOf(app).clearStartedServices();

        // The ADS_SCREEN action carries the real intent in its "intent" extra. The receiver is
        // expected to log the inner ACTION_SCREEN_ON under its own tag.
        app.sendBroadcast(new Intent("com.daltedex.smartdialer.action.ADS_SCREEN")
                .putExtra("intent", new Intent(Intent.ACTION_SCREEN_ON)));
        // Registered receivers get broadcasts through the main looper, so it is idled before the
        // logs are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("ScreenReceiver").stream()
                .anyMatch(log -> log.msg.contains(Intent.ACTION_SCREEN_ON)));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RService.class.getName(), started.getComponent().getClassName());

        // A package change reaches the receiver registered for it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AttachedPackageReceiver").stream()
                .anyMatch(log -> log.msg.contains(Intent.ACTION_PACKAGE_ADDED)));
    }

    @Test
    public void rServiceSetsUpTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        // create runs only onCreate, and the checks that follow cover what that call alone sets
        // up.
        Robolectric.buildService(RService.class).create();

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof TExceptionHandler);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(KeepAliveJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // Right after create, zero broadcasts end in "trigger.set_up". The set-ups come only after
        // the 12-second idle below, which shows they are delayed rather than sent in onCreate.
        assertEquals(0, shadowOf(app).getBroadcastIntentsForUser(null).stream()
                .filter(i -> i.getAction() != null && i.getAction().endsWith("trigger.set_up")).count());

        // Moving the main looper's clock 12 s forward runs the delayed posts. Both triggers'
        // set-up broadcasts must be among those sent by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> AlarmTrigger.ACTION_SET_UP.equals(i.getAction())));
        assertTrue(sent.stream().anyMatch(i -> BatteryTrigger.ACTION_SET_UP.equals(i.getAction())));
        // The alarm trigger took its set-up and keeps an hourly alarm.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void anotherProcesssNoticeIsTakenInAndTheOwnIsNot() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessManager manager = ProcessManager.getInst();
        // onAppForeground broadcasts a notice whose "action" extra is the foreground action. await
        // idles until that notice appears, for 5 s at most.
        manager.onAppForeground();
        assertTrue(await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> ProcessManager.ACTION_ON_APP_FOREGROUND.equals(i.getStringExtra("action")))));
        assertTrue(manager.isAppForeground());

        // This notice names the main process in "process_name". Sent this way, it must leave the
        // foreground flag true even though its action is background.
        Intent own = new Intent("com.daltedex.smartdialer.multiprocess.NOTIFY").setPackage(app.getPackageName())
                .putExtra("action", ProcessManager.ACTION_ON_APP_BACKGROUND)
                .putExtra("process_name", ProcessManager.PROCESS_NAME_MAIN);
        app.sendBroadcast(own);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAppForeground());

        // The same notice is copied with only the process name changed to CTREMOTE. This one is
        // applied and turns the flag false.
        app.sendBroadcast(new Intent(own).putExtra("process_name", ProcessManager.PROCESS_NAME_CTREMOTE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isAppForeground());
    }

    @Test
    public void leavingTheAppIsTrackedAfterTheTransitionTime() {
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        ActivityController<TPDTabActivity> main = Robolectric.buildActivity(TPDTabActivity.class).setup();
        // app_status turns true once the tab activity is up. The record count is taken after that,
        // so only records added by leaving are inspected.
        assertTrue(await(() -> PrefEssentialUtil.getKeyBoolean("app_status", false)));
        int before = UsageRecorder.getRecords().size();

        // stop may not clear the foreground flag at once, so await polls the looper until it turns
        // false.
        main.pause().stop();
        assertTrue(await(() -> !ProcessManager.getInst().isAppForeground()));

        assertFalse(PrefEssentialUtil.getKeyBoolean("app_status", true));
        assertTrue(PrefUtil.getKeyLong("last_back_time", 0) > 0);
        // Among the records added since "before", one for app_keep_forground_active must carry a
        // "second" value.
        assertTrue(UsageRecorder.getRecords().subList(before, UsageRecorder.getRecords().size()).stream()
                .anyMatch(r -> r.path.equals("app_keep_forground_active") && r.values.containsKey("second")));
    }

    @Test
    public void recordsReachTheUsageRecorderWithTheirFieldsAndNoneOnTheGoogleChannel() {
        // Two calls follow, one on the base StatRecorder and one on the usage package's
        // StatRecorder. Each is expected to append exactly one record to UsageRecorder, in call
        // order.
        int before = UsageRecorder.getRecords().size();
        StatRecorder.record("path_matrix_show_caller", "key_test", 1);
        Map<String, Object> values = new HashMap<>();
        values.put("second", 3);
        com.daltedex.smartdialer.usage.StatRecorder.record("app_keep_forground_active", values);
        com.daltedex.smartdialer.usage.StatRecorder.realTimeSend();

        List<UsageRecorder.Record> records = UsageRecorder.getRecords();
        assertEquals(before + 2, records.size());
        // The base recorder's record is filed under the doc usage_matrix_showcaller and keeps the
        // passed key and value plus a timestamp. The usage recorder's record also adds os_version,
        // and realTimeSend must have marked both as sent.
        UsageRecorder.Record base = records.get(before);
        assertEquals("usage_matrix_showcaller", base.doc);
        assertEquals(1, base.values.get("key_test"));
        assertTrue(base.values.containsKey("timestamp"));
        UsageRecorder.Record app = records.get(before + 1);
        assertEquals("app_keep_forground_active", app.path);
        assertTrue(app.values.containsKey("os_version") && app.values.containsKey("timestamp"));
        assertTrue(base.sent && app.sent);

        // With true as the third argument, the record below must add nothing, so the count stays
        // at before + 2. The finally restores false for the tests that follow, even if record
        // throws.
        StatRecorder.initialize("usage_matrix_showcaller", new UsageAssist(), true);
        try {
            StatRecorder.record("path_matrix_show_caller", "key_test", 2);
        } finally {
            StatRecorder.initialize("usage_matrix_showcaller", new UsageAssist(), false);
        }
        assertEquals(before + 2, UsageRecorder.getRecords().size());
    }
}
