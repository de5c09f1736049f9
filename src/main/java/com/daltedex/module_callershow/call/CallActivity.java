/*
 * Shows an in-call screen for one call that DefaultCallManager knows by id, and follows the call
 * through the manager's state callbacks. bind() loads the call with the caller's name, number and
 * photo. showState() draws the call's state, a running mm:ss duration while active, and a line for
 * the second call. Answer and hang-up act on the Call itself, while speaker, mute, resume and stop
 * go as commands to CallerShowIncallService.
 */
package com.daltedex.module_callershow.call;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.CallerShowIncallService;
import com.daltedex.module_callershow.incomingcall.CallerShowUtil;

import java.util.Locale;

/**
 * The in-call screen of the default dialer, for the call PARAMS_MAIN_PHONE_ID (an id of
 * DefaultCallManager): the caller, the call's state or duration, the other call beside it,
 * answer while it rings, hang up, speaker and mute. Leaving it while a call goes on puts up the
 * back-to-call hint; it closes when its calls have ended.
 */
public class CallActivity extends Activity implements DefaultCallManager.CallStateListener {
    private String mCallId;
    private Call mCall;
    private ImageView mPhoto;
    private TextView mName;
    private TextView mNumber;
    private TextView mState;
    private TextView mSub;
    private View mAnswer;
    private final Handler mHandler = new Handler();
    /**
     * Redraws through showState(), which posts it again each second while the call is active, so
     * it works as a clock. It is created once so that removeCallbacks finds the same object.
     */
    private final Runnable mTicker = this::showState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.cs_activity_call);
        mPhoto = findViewById(R.id.call_photo);
        mName = findViewById(R.id.call_name);
        mNumber = findViewById(R.id.call_number);
        mState = findViewById(R.id.call_state);
        mSub = findViewById(R.id.call_sub);
        mAnswer = findViewById(R.id.call_answer);
        mAnswer.setOnClickListener(v -> {
            StatRecorder.record("path_matrix_show_caller", "key_default_page_incoming_answer", 1);
            mCall.answer(VideoProfile.STATE_AUDIO_ONLY);
        });
        findViewById(R.id.call_hangup).setOnClickListener(v -> {
            // A hang-up is counted as a refused incoming call only while the call still rings.
            if (mCall.getState() == Call.STATE_RINGING) {
                StatRecorder.record("path_matrix_show_caller", "key_default_page_incoming_hangup", 1);
            }
            mCall.disconnect();
        });
        findViewById(R.id.call_speaker).setOnClickListener(v -> {
            // Here the button's selected state is the only record of speaker on or off. It is
            // flipped first and the new state picks the command, so a first tap sends speakerOn.
            v.setSelected(!v.isSelected());
            CallerShowIncallService.startService(v.isSelected() ? "speakerOn" : "speakerOff");
        });
        findViewById(R.id.call_mute).setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            CallerShowIncallService.startService(v.isSelected() ? "muteOn" : "muteOff");
        });
        // The listener is registered before bind(). bind() may call finish(), and onDestroy() then
        // removes the listener.
        DefaultCallManager.getInst().addCallStateListener(this);
        if (bind(getIntent().getStringExtra("PARAMS_MAIN_PHONE_ID"))) {
            // Counted only when the call was found: as incoming if it rings on arrival, and as
            // outgoing in any other state.
            StatRecorder.record("path_matrix_show_caller", mCall.getState() == Call.STATE_RINGING
                    ? "key_default_page_incoming" : "key_default_page_outgoing", 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the new call id. The
        // shown call is swapped for it, or the screen closes if that call is gone.
        setIntent(intent);
        bind(intent.getStringExtra("PARAMS_MAIN_PHONE_ID"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallerShowIncallService.startService(CallerShowIncallService.ACTION_PAGE_FONT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CallerShowIncallService.startService(CallerShowIncallService.ACTION_PAGE_BACK);
    }

    @Override
    protected void onDestroy() {
        DefaultCallManager.getInst().removeCallStateListener(this);
        mHandler.removeCallbacks(mTicker);
        super.onDestroy();
    }

    /** The main call ended: the other call takes its place, or the screen closes. */
    @Override
    public void onCallStateChanged(Call call, int state) {
        // Only the main call's disconnect rebinds, to the manager's other call, for example a held
        // call whose partner has ended. If that gives no call, bind() closes the screen and leaves
        // mCall null, so later events are ignored.
        if (call == mCall && state == Call.STATE_DISCONNECTED) {
            bind(DefaultCallManager.getInst().getSubCallId(mCallId));
        } else if (mCall != null) {
            showState();
        }
    }

    /** Whether the call is still there; the screen closes when it is not. */
    private boolean bind(String callId) {
        mCallId = callId;
        mCall = TextUtils.isEmpty(callId) ? null : DefaultCallManager.getInst().getCallFromId(callId);
        if (mCall == null) {
            finish();
            return false;
        }
        String number = DefaultCallManager.getInst().getNumberFromCallId(callId);
        String name = CallerShowUtil.getContactNameByPhoneNumber(this, number);
        Bitmap photo = CallerShowUtil.getContactIconByPhoneNumber(this, number);
        // With a contact name, the name is the title and the number goes below it. Without one,
        // the number is the title and the line below stays blank.
        mName.setText(TextUtils.isEmpty(name) ? number : name);
        mNumber.setText(TextUtils.isEmpty(name) ? "" : number);
        if (photo != null) {
            mPhoto.setImageBitmap(photo);
        } else {
            mPhoto.setImageResource(R.drawable.cs_call_photo);
        }
        showState();
        return true;
    }

    private void showState() {
        // Clears any pending tick first, so at most one ticker is ever queued.
        mHandler.removeCallbacks(mTicker);
        int state = mCall.getState();
        mAnswer.setVisibility(state == Call.STATE_RINGING ? View.VISIBLE : View.GONE);
        if (state == Call.STATE_ACTIVE) {
            // Counts from the call's connect time. For example, 125 000 ms gives 125 s, shown as
            // 02:05; past an hour the minutes keep counting, so 3660 s shows as 61:00.
            long seconds = (System.currentTimeMillis() - mCall.getDetails().getConnectTimeMillis()) / 1000;
            mState.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            mHandler.postDelayed(mTicker, 1000);
        } else {
            mState.setText(stateText(state));
        }
        // The second-call line appears only when the manager returns a call for the sub id, and it
        // shows that call's number and state text.
        String subId = DefaultCallManager.getInst().getSubCallId(mCallId);
        Call sub = DefaultCallManager.getInst().getCallFromId(subId);
        mSub.setVisibility(sub == null ? View.GONE : View.VISIBLE);
        if (sub != null) {
            mSub.setText(getString(R.string.cs_call_sub,
                    DefaultCallManager.getInst().getNumberFromCallId(subId), stateText(sub.getState())));
        }
    }

    private String stateText(int state) {
        switch (state) {
            case Call.STATE_RINGING:
                return getString(R.string.cs_call_state_ringing);
            case Call.STATE_DIALING:
                return getString(R.string.cs_call_state_dialing);
            case Call.STATE_CONNECTING:
                return getString(R.string.cs_call_state_connecting);
            case Call.STATE_ACTIVE:
                return getString(R.string.cs_call_state_active);
            case Call.STATE_HOLDING:
                return getString(R.string.cs_call_state_holding);
            case Call.STATE_DISCONNECTING:
                return getString(R.string.cs_call_state_disconnecting);
            case Call.STATE_DISCONNECTED:
                return getString(R.string.cs_call_state_disconnected);
            default:
                return "";
        }
    }
}
