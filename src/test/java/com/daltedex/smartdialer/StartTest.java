/*
 * Follows the app's start through AppStart. A first launch lands on LandingPageActivity, whose
 * pickup view animates. With consent recorded and need_show_landing_page cleared, a launch lands
 * on TPDTabActivity instead. On the consent page, agree records consent and opens the main screen,
 * the disagree buttons swap two panels, and back does not leave. The main screen stores the
 * selected tab in preferences and publishes each switch on SignalCenter, and a notification intent
 * selects the ring tab. The ad-gate test checks the status stored from the backend and a false
 * answer when the call cannot succeed.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.startup.LandingPageActivity;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.utils.AdGateUtil;
import com.daltedex.smartdialer.v6.SignalCenter;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.hunting.matrix_showcaller.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher's routing, the consent page and the main screen's tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void theFirstLaunchShowsTheConsentPageALaterOneTheMainScreen() {
        // Frames run only as the clock moves, so that the pickup's bounce is seen running.
        ShadowChoreographer.setPaused(true);
        // launch follows every activity the launcher starts and returns the last one that is not
        // finishing.
        Activity landing = AppStart.launch();
        assertTrue(landing instanceof LandingPageActivity);
        View pickup = landing.findViewById(R.id.pickup);
        Animation bounce = pickup.getAnimation();
        // 150 steps of 10 ms move the clock 1.5 s, and frames run at each step. By then the first
        // animation has ended while the pickup still has an animation set.
        for (int millis = 0; millis < 1500; millis += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(bounce != null && bounce.hasEnded() && pickup.getAnimation() != null);
        // By the time the landing page shows, the process-start signal must hold TRUE.
        assertEquals(Boolean.TRUE, SignalCenter.sProcessStartupStartSignal.getValue());

        // A later launch: the consent is recorded and the start has run its deferred part.
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        // With consent recorded and the landing flag false, the launcher is expected to route
        // straight to TPDTabActivity.
        PrefEssentialUtil.setKey("need_show_landing_page", false);
        assertTrue(AppStart.launch() instanceof TPDTabActivity);
    }

    @Test
    public void agreeingRecordsConsentRunsTheDeferredStartAndOpensTheMainScreen() {
        Activity landing = AppStart.launch();
        assertFalse(UserPrivacyManager.getInstance().isUserPrivacyAccepted());

        landing.findViewById(R.id.user_rules_separate_btn).performClick();
        // follow builds what the agree click started and returns the activity left on screen.
        Activity screen = AppStart.follow(landing);

        assertTrue(screen instanceof TPDTabActivity);
        assertTrue(landing.isFinishing());
        assertTrue(UserPrivacyManager.getInstance().isUserPrivacyAccepted());
        assertFalse(PrefEssentialUtil.getKeyBoolean("need_show_landing_page", true));
        // The deferred start ran: its first background task stores this launch's id.
        assertTrue(await(() -> PerformanceMonitor.getLaunchId().equals(PrefEssentialUtil.getKeyString("app_launch_id", ""))));
    }

    @Test
    public void disagreeingShowsTheDenyPanelUntilTheUserReadsAgainAndBackStays() {
        Activity landing = AppStart.launch();
        View agreePanel = landing.findViewById(R.id.new_private_wrapper);
        View denyPanel = landing.findViewById(R.id.deny_private_wrapper);

        // Disagree hides the agree panel and shows the deny panel. The deny panel's own disagree
        // button swaps them back.
        landing.findViewById(R.id.user_rules_disagree_btn).performClick();
        assertEquals(View.GONE, agreePanel.getVisibility());
        assertEquals(View.VISIBLE, denyPanel.getVisibility());

        landing.findViewById(R.id.deny_user_rules_disagree_btn).performClick();
        assertEquals(View.VISIBLE, agreePanel.getVisibility());
        assertEquals(View.GONE, denyPanel.getVisibility());

        // Back on the consent page neither closes it nor records consent.
        landing.onBackPressed();
        assertFalse(landing.isFinishing());
        assertFalse(UserPrivacyManager.getInstance().isUserPrivacyAccepted());
    }

    @Test
    public void theTabsSwitchAndThePlayerNotificationOpensTheRingtoneTab() {
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        ActivityController<TPDTabActivity> controller = Robolectric.buildActivity(TPDTabActivity.class).setup();
        TPDTabActivity main = controller.get();
        List<Integer> switches = new ArrayList<>();
        // The subscription is made after setup, so the list ends up holding only the two switches
        // made below, in order.
        main.getSignalCenter().tabSwitchSignal.subscribe(switches::add);
        // With no saved selection, the main screen starts on the caller-show tab.
        assertEquals(Integer.valueOf(TPDTabActivity.TAB_CALLER_SHOW), main.getSignalCenter().startingTabSignal.getValue());

        main.findViewById(R.id.tab_profit).performClick();
        assertTrue(main.findViewById(R.id.tab_profit).isSelected());
        assertFalse(main.findViewById(R.id.tab_caller_show).isSelected());
        // Each tab switch writes the selected tab to the "tab_selected" preference. The -1 default
        // fails the check if nothing was stored.
        assertEquals(TPDTabActivity.TAB_PROFIT, PrefUtil.getKeyInt("tab_selected", -1));

        // The intent reaches the running activity through newIntent, as one from the player
        // notification would. EXTRA_SWITCH_TAB_RING set to true must select the ring tab and store
        // TAB_RING.
        Intent fromNotification = new Intent(main, TPDTabActivity.class).putExtra(TPDTabActivity.EXTRA_SWITCH_TAB_RING, true);
        controller.newIntent(fromNotification);
        assertTrue(main.findViewById(R.id.tab_ring).isSelected());
        assertEquals(TPDTabActivity.TAB_RING, PrefUtil.getKeyInt("tab_selected", -1));
        assertEquals(Arrays.asList(TPDTabActivity.TAB_PROFIT, TPDTabActivity.TAB_RING), switches);
    }

    @Test
    public void theAdGateStoresTheBackendsStatusAndReportsAFailedCall() {
        // The start asked the backend; its data gives the unknown channel ads open.
        assertTrue(await(AdGateUtil::isChecked));
        // The stored status is "1", and with it isAdOpen answers true.
        assertEquals("1", PrefUtil.getKeyString("matrix_ad_show_status", ""));
        assertTrue(AdGateUtil.isAdOpen());

        List<Boolean> answers = new ArrayList<>();
        // The synced flag is cleared, and NetHandler is re-initialised so that it picks up the
        // changed base URL for the checkState call below.
        PrefUtil.setKey("matrix_ad_show_status_synced", false);
        System.setProperty(NetHandler.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        NetHandler.init();
        try {
            AdGateUtil.checkState(answers::add);
            assertTrue(await(() -> !answers.isEmpty()));
        } finally {
            // The finally puts the backend's URL back and re-initialises NetHandler, even if await
            // throws, so later tests reach the backend again.
            System.setProperty(NetHandler.BASE_URL_PROPERTY, sServer.baseUrl());
            NetHandler.init();
        }
        // The failed call answers false once and leaves isChecked false.
        assertEquals(Boolean.FALSE, answers.get(0));
        assertFalse(AdGateUtil.isChecked());
    }
}
