/*
 * Acts as the telecom in-call service: it turns each call's state into a foreground notification,
 * a per-call duration ticker and the call page. onCallAdded registers the shared callback, stores
 * whether a call can be held, hands the call to DefaultCallManager and posts the first
 * notification. Each later state change goes first to DefaultCallManager and then to
 * updateNotification, which rewrites the notification text, starts or stops the ticker and opens
 * the page. Other components use startService with an action to switch speaker or mute and to
 * clear or show the floating hint. Tickers live in both mTimings and mCompositeSubscription, keyed
 * by call id, until the call disconnects or the service is destroyed.
 */
package com.daltedex.module_callershow.incomingcall;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.call.CallActivity;
import com.daltedex.module_callershow.call.CallingFloatHintManager;
import com.daltedex.module_callershow.call.DefaultCallManager;
import com.daltedex.module_callershow.util.CollectionUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

@SuppressLint("OverrideAbstract")
public class CallerShowIncallService extends InCallService {

    private static final String TAG = "CallerShowIncallService";

    /**
     * Handled in onStartCommand: the first action clears the floating hint, the second shows it
     * for the active call.
     */
    public static final String ACTION_PAGE_FONT = "action_page_font";
    public static final String ACTION_PAGE_BACK = "action_page_back";

    /**
     * Holds every live ticker so that onDestroy can cancel them all in one call.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Maps each call id to its ticker. There is at most one ticker per id, because startTiming
     * stops any existing one before adding a new one.
     */
    private final Map<String, Subscription> mTimings = new HashMap<>();

    /**
     * Uses the application context, so it can be called from anywhere without an Activity. The
     * action is read in onStartCommand.
     */
    public static void startService(String action) {
        Intent intent = new Intent(CallerEntry.getAppContext(), CallerShowIncallService.class);
        intent.setAction(action);
        CallerEntry.getAppContext().startService(intent);
    }

    /**
     * A single instance is shared by all calls, so onCallAdded and onCallRemoved register and
     * unregister the same object.
     */
    private Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            TLog.i(TAG, "state : " + state);
            // DefaultCallManager is updated before the notification and ticker logic runs for the
            // new state.
            DefaultCallManager.getInst().onCallStateChanged(call, state);
            updateNotification(call, state);
        }

        @Override
        public void onCallDestroyed(Call call) {
            call.hold();
            super.onCallDestroyed(call);
            TLog.i(TAG, "onCallDestroyed");
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Speaker and mute are checked in two separate chains. Because an intent carries one
            // action, at most one branch runs in total. speakerOff routes audio to the earpiece
            // specifically.
            if (TextUtils.equals(intent.getAction(), "speakerOn")) {
                this.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
            } else if (TextUtils.equals(intent.getAction(), "speakerOff")) {
                this.setAudioRoute(CallAudioState.ROUTE_EARPIECE);
            }
            if (TextUtils.equals(intent.getAction(), "muteOn")) {
                setMuted(true);
            } else if (TextUtils.equals(intent.getAction(), "muteOff")) {
                setMuted(false);
            } else if (TextUtils.equals(intent.getAction(), ACTION_PAGE_FONT)) {
                TLog.i(TAG, "ACTION_PAGE_FONT");
                CallingFloatHintManager.getInstance().clear();
            } else if (TextUtils.equals(intent.getAction(), ACTION_PAGE_BACK)) {
                TLog.i(TAG, "ACTION_PAGE_BACK");
                // The float hint appears only while some call is ACTIVE. A click opens the page
                // for that call.
                if (!CollectionUtils.isEmpty(getCalls())) {
                    Call find = null;
                    for (Call call : getCalls()) {
                        if (call.getState() == Call.STATE_ACTIVE) {
                            find = call;
                            break;
                        }
                    }

                    // An effectively final copy is needed because the anonymous click listener
                    // captures it.
                    final Call activeCall = find;
                    if (find != null) {
                        TLog.i(TAG, "show float hint");
                        CallingFloatHintManager.getInstance().show(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatRecorder.record("path_matrix_show_caller",
                                        "key_float_calling_hint_click", 1);
                                startCallInfoPage(activeCall);
                            }
                        });
                    }
                } else {
                    TLog.e(TAG, "calls empty");
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCanAddCallChanged(boolean canAddCall) {
        super.onCanAddCallChanged(canAddCall);
        // The flag is stored only while DefaultCallManager tracks no calls.
        if (DefaultCallManager.getInst().getCurrentCallSize() == 0) {
            PrefUtil.setKey("add_call", canAddCall);
            TLog.i(TAG, "onCanAddCallChanged" + canAddCall);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        TLog.i(TAG, "onCallAdded");
        // A call whose id is null or empty is ignored completely: no callback, no tracking and no
        // notification. onCallRemoved still runs for it later.
        if (TextUtils.isEmpty(DefaultCallManager.getInst().getCallId(call))) return;
        call.registerCallback(callback);

        // The InCallService's canAddCall value is stored under the "can_hold" key.
        boolean canHold = canAddCall();
        PrefUtil.setKey("can_hold", canHold);
        TLog.i(TAG, "can add call : " + canHold);
        // The call must be added first, because the notification looks up the number from the call
        // id through DefaultCallManager.
        DefaultCallManager.getInst().addCall(call);
        // 正在通话中
        generateDialingNotification(DefaultCallManager.getInst().getCallId(call), "");
    }

    @SuppressLint("InlinedApi")
    private void generateDialingNotification(String callId, String content) {
        // The contact name and icon are looked up again on every rebuild, and the ticker triggers
        // a rebuild once a second.
        String phoneNumber = DefaultCallManager.getInst().getNumberFromCallId(callId);
        String name = CallerShowUtil.getContactNameByPhoneNumber(this, phoneNumber);
        Bitmap bitmap = CallerShowUtil.getContactIconByPhoneNumber(this, phoneNumber);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(name);
        builder.setContentText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every rebuild. Creating a channel that already exists with the same values
            // has no effect, so the notification keeps using one channel.
            NotificationChannel notificationChannel = new NotificationChannel("Calling_Notification", "通话通知", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId("Calling_Notification");
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_speakerphone);
        builder.setLargeIcon(bitmap);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        // Without this, the per-second rebuilds from the ticker would sound or vibrate each time.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(false);
        Intent intent = new Intent(this, CallActivity.class);
        intent.putExtra("PARAMS_MAIN_PHONE_ID", callId);
        intent.putExtra("PARAMS_SUB_PHONE_ID",
                DefaultCallManager.getInst().getSubCallId(callId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code, like the notification id, comes from the call id, so each call has a
        // PendingIntent of its own, whose extras FLAG_UPDATE_CURRENT keeps current.
        int id = callId != null ? callId.hashCode() : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Calling this again with the same id updates the existing foreground notification in
        // place instead of posting a new one. A null call id gives id 0.
        startForeground(id, notification);
    }

    /**
     * Unlike the notification, this always uses request code 0, so every call's page goes through
     * one shared PendingIntent slot.
     */
    private void startCallInfoPage(Call call) {

        Intent intent = new Intent(this, CallActivity.class);
        String callId = DefaultCallManager.getInst().getCallId(call);
        intent.putExtra("PARAMS_MAIN_PHONE_ID", callId);
        intent.putExtra("PARAMS_SUB_PHONE_ID",
                DefaultCallManager.getInst().getSubCallId(callId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The page is opened through a PendingIntent, whose extras FLAG_UPDATE_CURRENT sets to
        // this call's. If that was cancelled, it falls back to a direct startActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            TLog.e(TAG, "start error : " + e.getMessage());
            TLog.printStackTrace(e);
            startActivity(intent);
        }
    }

    private void updateNotification(Call call, int state) {
        // HOLDING and SELECT_PHONE_ACCOUNT leave the notification as it was. ACTIVE starts the
        // timer and opens the page. DISCONNECTED stops the timer and removes the foreground
        // notification.
        switch (state) {
            case Call.STATE_DIALING:
                // 正在拨号中
                TLog.i(TAG, "STATE_DIALING");
                // The status text set here is later replaced by the elapsed time once the call is
                // ACTIVE and the ticker is running.
                generateDialingNotification(DefaultCallManager.getInst().getCallId(call), "正在呼叫");
                break;
            case Call.STATE_RINGING:
                // 正在响铃
                TLog.i(TAG, "STATE_RINGING");
                generateDialingNotification(DefaultCallManager.getInst().getCallId(call), "来电");
                break;
            case Call.STATE_HOLDING:
                // 保持通话
                TLog.i(TAG, "STATE_HOLDING");
                break;
            case Call.STATE_ACTIVE:
                // 呼叫建立
                TLog.i(TAG, "STATE_ACTIVE");
                // Each move to ACTIVE starts the call's one-second ticker anew. stopTiming stops
                // only this call's ticker.
                startTiming(DefaultCallManager.getInst().getCallId(call));
                // 打开通话页面
                startCallInfoPage(call);
                break;
            case Call.STATE_DISCONNECTING:
                // 正在断开
                TLog.i(TAG, "STATE_DISCONNECTING");
                // The ticker is stopped before the notification is rebuilt, so no later tick can
                // overwrite the "hanging up" text with a duration.
                stopTiming(DefaultCallManager.getInst().getCallId(call));
                generateDialingNotification(DefaultCallManager.getInst().getCallId(call), "正在挂断");
                break;
            case Call.STATE_SELECT_PHONE_ACCOUNT:
                // Indicates phone account selection dialog is shown to get user input on the
                // {@link android.telecom.PhoneAccountHandle} the call should use.
                TLog.i(TAG, "STATE_SELECT_PHONE_ACCOUNT");
                break;
            case Call.STATE_DISCONNECTED:
                // 呼叫结束
                TLog.i(TAG, "STATE_DISCONNECTED");
                // 呼叫结束后消失
                stopTiming(DefaultCallManager.getInst().getCallId(call));
                CallingFloatHintManager.getInstance().clear();
                // Passing true also removes the notification, which leaves the service out of the
                // foreground until a new call posts one.
                stopForeground(true);
                break;
            case Call.STATE_CONNECTING:
                // 正在连接
                TLog.i(TAG, "STATE_CONNECTING");
                generateDialingNotification(DefaultCallManager.getInst().getCallId(call), "正在连接");
                break;
            default:
                break;
        }
    }

    /**
     * Removing a subscription from a CompositeSubscription also unsubscribes it. An unknown id
     * gets null from the map and nothing happens.
     */
    private void stopTiming(String callId) {
        Subscription subscription = mTimings.remove(callId);
        if (subscription != null) {
            mCompositeSubscription.remove(subscription);
        }
    }

    /**
     * The first tick comes one second after the start. Ticks are delivered on the main thread,
     * where the notification is rebuilt.
     */
    private void startTiming(final String callId) {
        TLog.i(TAG, "startTiming called.");
        stopTiming(callId);
        // Rxjava的操作, 需要通过subscrition的回调结果来更新通知栏上的计时, 所以执行下面的操作.
        Subscription subscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        refreshDurationInfo(callId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "interval error : " + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                    }
                });

        // The new ticker is recorded under its id and in the composite, so either stopTiming or
        // onDestroy can cancel it.
        mTimings.put(callId, subscription);
        mCompositeSubscription.add(subscription);
    }

    private void refreshDurationInfo(String callId) {
        // The duration is measured from the connect time reported by telecom, not from when the
        // ticker started. This means a ticker restarted after a second move to ACTIVE still shows
        // the full elapsed time.
        long dialTimestamp = DefaultCallManager.getInst().getCallFromId(callId).getDetails().getConnectTimeMillis();
        long durationMilli = System.currentTimeMillis() - dialTimestamp;
        // Integer division drops the fraction. For example, 75,900 ms becomes 75 s, which is shown
        // as "01:15".
        int duration = (int) (durationMilli / 1000);
        generateDialingNotification(callId, generateDurationStr(duration));
    }

    @SuppressLint("DefaultLocale")
    private String generateDurationStr(int duration) {
        if (duration >= 60) {
            long min = duration / 60;
            long sec = duration - min * 60;
            if (min < 10) {
                if (sec < 10) {
                    return String.format(Locale.CHINA, "0%d:0%d", min, sec);
                } else {
                    return String.format(Locale.CHINA, "0%d:%d", min, sec);
                }
            } else {
                if (sec < 10) {
                    return String.format(Locale.CHINA, "%d:0%d", min, sec);
                } else {
                    return String.format(Locale.CHINA, "%d:%d", min, sec);
                }
            }
        } else {
            if (duration < 10) {
                return String.format(Locale.CHINA, "00:0%d", duration);
            } else {
                return String.format(Locale.CHINA, "00:%d", duration);
            }
        }

    }

    @Override
    public void onDestroy() {
        // The float hint and the tickers are cleared so they cannot outlive the service.
        CallingFloatHintManager.getInstance().clear();
        mCompositeSubscription.clear();
        super.onDestroy();
    }

    @Override
    public void onSilenceRinger() {
        super.onSilenceRinger();
        TLog.i(TAG, "onSilenceRinger");
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        TLog.i(TAG, "onCallRemoved");
        // The same shared callback is unregistered before DefaultCallManager drops the call.
        call.unregisterCallback(callback);
        DefaultCallManager.getInst().removeCall(call);
    }
}
