/*
 * Reacts to incoming-call events by deciding whether to open the caller-show window. When the
 * "open_wall_paper" preference is on, it checks on an I/O thread whether the number has a stored
 * caller show and looks up the contact's name and icon. It then asks the shared
 * CallerShowThemeManager, on the main thread, to show the window. The pending check is kept in one
 * subscription field so that endIncomingCall can cancel it before dismissing the window. Each
 * outcome that stops the display early records its reason under the same stat path.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow;

import android.graphics.Bitmap;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.incomingcall.CallerShowUtil;
import com.daltedex.module_callershow.incomingcall.IncomingCallListener;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CallerShowIncomingListener implements IncomingCallListener {

    private static final String TAG = "CallerShowIncomingListener";

    /**
     * Set by onIncomingCall and cleared by endIncomingCall, which unsubscribes it so a lookup
     * still running after the call ends cannot open the window.
     */
    private Subscription mCheckSubscription;

    @Override
    public void onIncomingCall(final String number) {
        TLog.d(TAG, "incoming number is : " + number);

        StatRecorder.record("path_matrix_show_caller",
                "key_incoming_call_listened",
                1);

        // With the preference off (default false), no lookup runs and only the "set closed" reason
        // is recorded.
        if (PrefUtil.getKeyBoolean("open_wall_paper", false)) {
            if (!TextUtils.isEmpty(number)) {
                CallerShowThemeManager.sGotNumber = true;
            }
            // defer postpones the database query until subscription, so with subscribeOn(io) below
            // it runs on an I/O thread rather than on the calling thread.
            mCheckSubscription = Observable.defer(new Func0<Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call() {
                    boolean needShowDisplayCallerShow = DataBaseHelper.getInstance().getCallerShowByPhoneNum(number) != null;
                    TLog.i(TAG, "needShowDisplayCallerShow : " + needShowDisplayCallerShow);
                    return Observable.just(needShowDisplayCallerShow);
                }
            }).filter(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean show) {
                    if (!show) {
                        StatRecorder.record("path_matrix_show_caller",
                                "key_incoming_call_show_error",
                                "not set");
                    }
                    return show;
                }
            }).map(new Func1<Boolean, Pair<String, Bitmap>>() {
                @Override
                public Pair<String, Bitmap> call(Boolean aBoolean) {
                    String name = CallerShowUtil.getContactNameByPhoneNumber(CallerEntry.getAppContext(), number);
                    Bitmap bitmap = CallerShowUtil.getContactIconByPhoneNumber(CallerEntry.getAppContext(), number);
                    return new Pair<>(name, bitmap);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Pair<String, Bitmap>>() {
                        @Override
                        public void call(Pair<String, Bitmap> namePair) {
                            String name = namePair.first;
                            Bitmap bitmap = namePair.second;
                            TLog.d(TAG, "onIncomingCall : " + number + " name : " + name + " bitmap : " + bitmap);
                            CallerShowThemeManager.getInst().show(name, number, bitmap);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (throwable != null) {
                                StatRecorder.record("path_matrix_show_caller",
                                        "key_incoming_call_show_error",
                                        throwable.getMessage());
                                TLog.e(TAG, "check display float window error : " + throwable.getMessage());
                                TLog.printStackTrace(throwable);
                            }
                        }
                    });
        } else {
            StatRecorder.record("path_matrix_show_caller",
                    "key_incoming_call_show_error",
                    "set closed");
        }
    }

    @Override
    public void endIncomingCall() {
        TLog.i(TAG, "endIncomingCall");
        // Unsubscribing first keeps a late result from showing the window after dismiss has run.
        if (mCheckSubscription != null) {
            if (!mCheckSubscription.isUnsubscribed()) {
                mCheckSubscription.unsubscribe();
            }
            mCheckSubscription = null;
        }
        // Dismiss is gated on the same preference as the show path.
        if (PrefUtil.getKeyBoolean("open_wall_paper", false)) {
            CallerShowThemeManager.getInst().dismiss();
        }
    }
}
