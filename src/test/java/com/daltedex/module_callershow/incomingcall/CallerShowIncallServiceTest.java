/*
 * Creates CallerShowIncallService and binds it through IInCallService the way Telecom would. An
 * adapter records answer and disconnect requests, and the tests feed in ParcelableCall states.
 * They check the foreground notification's text and its stop, the call screen opened when a call
 * goes active, CallActivity's answer button and its closing, and that each active call opens the
 * screen with its own id.
 */
package com.daltedex.module_callershow.incomingcall;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.view.View;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.CallActivity;
import com.daltedex.module_callershow.call.DefaultCallManager;
import com.daltedex.smartdialer.AppTestBase;
import com.daltedex.smartdialer.startup.UserPrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The default dialer's in-call service as Telecom binds it and hands it a call, and the call
 * screen its notification opens.
 */
public class CallerShowIncallServiceTest extends AppTestBase {
    /**
     * Telecom commands the service sends, in order, such as "answer tc1".
     */
    private final List<String> mTelecom = new ArrayList<>();
    private Application mApp;
    private CallerShowIncallService mService;
    private IInCallService mBinder;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Privacy consent is accepted before the service is created, so the service starts in the
        // consented state.
        UserPrivacyManager.getInstance().onUserPrivacyAccept();
        mService = Robolectric.buildService(CallerShowIncallService.class).create().get();
        // onBind with the in-call service action returns the binder Telecom would get; asInterface
        // wraps it so the test can call it directly.
        mBinder = IInCallService.Stub.asInterface(mService.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        mBinder.setInCallAdapter(new IInCallAdapter.Default() {
            @Override
            public void answerCall(String callId, int videoState) {
                mTelecom.add("answer " + callId);
            }

            @Override
            public void disconnectCall(String callId) {
                mTelecom.add("disconnect " + callId);
            }
        });
        // Each test starts with call tc1 ringing, and the main looper is idled so the service has
        // handled that call.
        mBinder.addCall(call(Call.STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNotificationFollowsTheCallsState() throws Exception {
        // While the call rings, the notification text is empty.
        assertEquals("", text());
        mBinder.updateCall(call(Call.STATE_ACTIVE));
        // Connected 65 s ago: the ticker shows the duration, and the call screen opens.
        assertTrue(await(() -> text().startsWith("01:0")));
        Intent page = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), page.getComponent().getClassName());

        mBinder.updateCall(call(Call.STATE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // The call's disconnect takes the service out of the foreground.
        assertTrue(shadowOf(mService).isForegroundStopped());
        // The ticker stopped with the call: it never ticks on the call that is gone.
        assertFalse(await(() -> ShadowLog.getLogsForTag("CallerShowIncallService").stream()
                .anyMatch(log -> log.msg.startsWith("interval error"))));
        assertTrue(shadowOf(mService).isForegroundStopped());
    }

    @Test
    public void theCallScreenAnswersTheRingingCallAndClosesWhenItEnds() throws Exception {
        // The notification's content intent is unwrapped to its saved Intent, and the activity is
        // built from it as a tap would build it.
        Intent open = shadowOf(shadowOf(mService).getLastForegroundNotification().contentIntent).getSavedIntent();
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, open).setup();
        CallActivity page = controller.get();
        View answer = page.findViewById(R.id.call_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());

        answer.performClick();
        // One click sends exactly one answer, carrying the ringing call's id.
        assertEquals(Collections.singletonList("answer tc1"), mTelecom);
        mBinder.updateCall(call(Call.STATE_ACTIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the call is active, the answer button is hidden.
        assertEquals(View.GONE, answer.getVisibility());

        mBinder.updateCall(call(Call.STATE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // The call's disconnect makes the screen finish.
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachCallThatGoesActiveOpensTheCallScreenWithItsOwnId() throws Exception {
        mBinder.updateCall(call(Call.STATE_ACTIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so the later read sees only tc2's
        // screen.
        assertEquals("13800000001", number(shadowOf(mApp).getNextStartedActivity()));
        // tc1 ends before tc2 arrives, so tc2 is the only call when it goes active.
        mBinder.updateCall(call(Call.STATE_DISCONNECTED));

        mBinder.addCall(call("tc2", "13800000002", Call.STATE_RINGING));
        mBinder.updateCall(call("tc2", "13800000002", Call.STATE_ACTIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000002", number(shadowOf(mApp).getNextStartedActivity()));
    }

    private static String number(Intent page) {
        // The screen intent carries the call id under "PARAMS_MAIN_PHONE_ID". DefaultCallManager
        // maps that id to a number, so matching the number shows the screen belongs to the right
        // call.
        return DefaultCallManager.getInst().getNumberFromCallId(page.getStringExtra("PARAMS_MAIN_PHONE_ID"));
    }

    private String text() {
        Notification notification = shadowOf(mService).getLastForegroundNotification();
        // String.valueOf turns a missing text into "null", so an empty result means the text was
        // set but empty.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static ParcelableCall call(int state) {
        // Call tc1 with its fixed number, so each test refers to the same call.
        return call("tc1", "13800000001", state);
    }

    private static ParcelableCall call(String id, String number, int state) {
        // Each call gets a tel handle, a connect time 65 s before now, a REMOTE disconnect cause,
        // and lists set empty rather than left unset.
        return new ParcelableCall.ParcelableCallBuilder()
                .setId(id)
                .setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setConnectTimeMillis(System.currentTimeMillis() - 65_000)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.REMOTE))
                .setCannedSmsResponses(Collections.emptyList())
                .setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList())
                .createParcelableCall();
    }
}
