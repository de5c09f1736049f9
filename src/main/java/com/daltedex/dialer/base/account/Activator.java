package com.daltedex.dialer.base.account;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.util.ResponseUtil;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.service.ActivateService;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.schedulers.Schedulers;

/**
 * Activation: a device with no auth token asks the backend for one, off the main thread, and
 * keeps it through AccountUtil. One request at a time; a failed one is asked again on the next
 * initialize().
 */
public class Activator {
    private static final String TAG = "Activator";
    private static final AtomicBoolean sActivating = new AtomicBoolean();

    public static void initialize() {
        if (!TextUtils.isEmpty(AccountUtil.getAuthToken()) || !sActivating.compareAndSet(false, true)) {
            return;
        }
        String deviceId = com.daltedex.smartdialer.tools.Activator.getUniqueIdentifier();
        NetHandler.createService(ActivateService.class)
                .activate(deviceId)
                .subscribeOn(Schedulers.io())
                .doAfterTerminate(() -> sActivating.set(false))
                .subscribe(response -> {
                    if (ResponseUtil.isFine(response.resultCode) && response.result != null
                            && !TextUtils.isEmpty(response.result.token)) {
                        AccountUtil.updateAuthToken(response.result.token);
                    } else {
                        TLog.e(TAG, "activate refused: %d %s", response.resultCode, response.errMsg);
                    }
                }, e -> TLog.e(TAG, "activate error: " + e.getMessage()));
    }
}
