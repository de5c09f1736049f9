/*
 * Decides whether ads are shown from the app's channel code and a stored status. Channels outside
 * a fixed set are treated as open, while channels in the set count as closed until checkState
 * fetches their status from AdService and saves it in preferences. isAdOpen reads that saved
 * value, isChecked reports whether a sync has finished, and isNeedWaitingCheckFinish tells two
 * particular channels to wait for it. Results of the network check arrive on the main thread and
 * are reported through ICheckCallback.
 */
package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.Permission;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.FateModuleStatusModel;
import com.daltedex.smartdialer.retrofit.service.AdService;

import java.util.HashSet;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdGateUtil {
    //广告默认关闭、需向服务端查询广告状态的渠道号列表
    private static Set<String> sAdForbiddenChannels = new HashSet<>();
    private static final String TAG = "AdGateUtil";

    static {
        // Membership in this set changes both the default status used by isAdOpen and whether
        // checkState goes to the network.
        sAdForbiddenChannels.add("01002B");
        sAdForbiddenChannels.add("01P000");
        sAdForbiddenChannels.add("016101");
        sAdForbiddenChannels.add("01000P");
        sAdForbiddenChannels.add("XXXXXX"); // 未知渠道
    }

    public static boolean isAdOpen() {
        String channel = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());

        // With nothing stored, a listed channel such as 01P000 reads "0" and is closed, while any
        // other channel reads "1" and is open; once a value is stored both branches agree, and
        // only the exact string "1" counts as open.
        boolean result;
        if (!sAdForbiddenChannels.contains(channel)) {
            result = TextUtils.equals(PrefUtil.getKeyString("matrix_ad_show_status", "1"), "1");
        } else {
            result = TextUtils.equals(PrefUtil.getKeyString("matrix_ad_show_status", "0"), "1");
        }
        TLog.i(TAG, "ad oepn state : " + result);
        return result;
    }

    //是需要等待的渠道，并且广告状态尚未同步完成
    public static boolean isNeedWaitingCheckFinish() {
        // Stays true for the two waiting channels until a non-null server result sets the synced
        // flag; request errors and null results keep it true.
        return isWaitingTargetChannel() && !isChecked();
    }

    //需要等待广告状态同步的渠道
    public static boolean isWaitingTargetChannel() {
        String channel = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
        // Both codes are also in sAdForbiddenChannels, so they take the network path in
        // checkState.
        return "01002B".equals(channel) || "01000P".equals(channel);
    }

    public static boolean isChecked() {
        // Set true by checkState, either at once for unlisted channels or after a non-null server
        // result.
        return PrefUtil.getKeyBoolean("matrix_ad_show_status_synced", false);
    }

    public static void checkState() {
        checkState(null);
    }

    public static void checkState(ICheckCallback cb) {
        String channel = ChannelCodeUtils.getChannelCode(TPApplication.getAppContext());
        // Unlisted channels are marked open and synced without any request, and cb is not called
        // on this path.
        if (!sAdForbiddenChannels.contains(channel)) {
            TLog.i(TAG, "not huawei channel so set show status open.");
            PrefUtil.setKey("fate_ad_show_status", "1");
            PrefUtil.setKey("matrix_ad_show_status", "1");
            PrefUtil.setKey("matrix_ad_show_status_synced", true);
            return;
        }
        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // preference writes and cb calls below happen on the main thread.
        NetHandler.createService(AdService.class).getFateAdStatus("9039", channel, "ad_show_status_showcaller")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<FateModuleStatusModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves the stored status and the synced flag as they
                        // were and reports false.
                        TLog.e(TAG, "fate ad show gate error:" + e.getMessage());
                        TLog.printStackTrace(e);
                        if (cb != null) {
                            cb.onChecked(false);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<FateModuleStatusModel> fateStateModelBaseResponse) {
                        FateModuleStatusModel model = fateStateModelBaseResponse.result;
                        // When the result is null, the response is only logged: nothing is stored
                        // and cb is not called, so a waiting caller gets no answer.
                        if (model != null) {
                            TLog.i(TAG, "current show_status is :" + model.show_status);
                            String showStatus = model.show_status;
                            PrefUtil.setKey("fate_ad_show_status", showStatus);
                            PrefUtil.setKey("matrix_ad_show_status", showStatus);
                            // Reads back the status just stored through isAdOpen, so the decision
                            // here follows the same rule as every other caller.
                            boolean open = AdGateUtil.isAdOpen();
                            if (!open && TextUtils.equals("016101", channel)) {
                                // 016101渠道关闭广告的情况下，将拨号从权限设置项中去掉
                                ConfigHandler.getInstance().getPermissionList().remove(Permission.SYSTEM_DIALING);
                            }
                            // Set only after the status keys are written, which ends the wait
                            // reported by isNeedWaitingCheckFinish.
                            PrefUtil.setKey("matrix_ad_show_status_synced", true);
                            if (cb != null) {
                                cb.onChecked(true);
                            }
                        } else {
                            TLog.e(TAG, "FateModuleStatusModel is null,so do nothing");
                        }
                    }
                });
    }

    /**
     * onChecked(true) follows a stored server result and onChecked(false) a request error; the
     * unlisted-channel shortcut and a null result produce no call.
     */
    public interface ICheckCallback {
        void onChecked(boolean checked);
    }
}
