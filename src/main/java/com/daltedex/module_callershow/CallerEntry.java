/*
 * Keeps the app's adapter, installed by init(), and offers static calls that the module uses in
 * the adapter's place. Most of them hand on to the adapter, while the token comes from
 * AccountUtil. init() also registers one incoming-call listener with IncomingCallManager. Every
 * call that uses the adapter must therefore wait until init() has run.
 */
package com.daltedex.module_callershow;

import android.content.Context;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.module_callershow.incomingcall.IncomingCallManager;
import com.daltedex.module_callershow.incomingcall.floatwindow.CallerShowIncomingListener;

/**
 * The caller-show module's door to the app: the app installs an adapter at start, and the module
 * reaches the app only through here. From then on the incoming caller show hears the calls.
 */
public class CallerEntry {

    public interface IAdapter {
        Context getAppContext();

        String getLocationFromPhoneNumber(String phoneNumber);

        int getCallerShowTTRewardTime();

        boolean canAdShow(String tu);

        boolean goToMatrixFontPage();

        boolean isAppForeground();

        boolean isInDialerMode();

        boolean isLoginDebug();

        void goToEarnPage();

        String getChannelCode();

        int getCurrentTabIndex();

        void shareWithUrl(Context context, String url, String image, String summary, String title,
                          String channelID, String where, IShareCallback callback);

        String getControllerValue(String key);

        void doActivate();

        String getEzalterValue(String key, String defValue);

        void triggerDiv(String key);
    }

    /**
     * Reports how a share ended back to the module: success, failure or cancel, each with its
     * platform.
     */
    public interface IShareCallback {
        void onShareSucceed(String platform, String needReward);

        void onShareFail(String platform, String error);

        void onShareCancel(String platform, String needReward);
    }

    private static IAdapter sAdapter;
    /**
     * Made once with the class, so the same listener object goes to IncomingCallManager on every
     * init().
     */
    private static final CallerShowIncomingListener sIncomingListener = new CallerShowIncomingListener();

    public static void init(IAdapter adapter) {
        sAdapter = adapter;
        IncomingCallManager.getInst().registerIncomingListener(sIncomingListener);
    }

    public static Context getAppContext() {
        return sAdapter.getAppContext();
    }

    /**
     * Reads AccountUtil directly, so it works before init(). It returns "" until activation has
     * stored a token.
     */
    public static String getToken() {
        return AccountUtil.getAuthToken();
    }

    public static void doActivate() {
        sAdapter.doActivate();
    }

    public static boolean goToMatrixFontPage() {
        return sAdapter.goToMatrixFontPage();
    }

    public static String getControllerValue(String key) {
        return sAdapter.getControllerValue(key);
    }

    public static boolean canAdShow(String tu) {
        return sAdapter.canAdShow(tu);
    }

    /** Shares a link; the module gives title and summary first, the adapter takes the link first. */
    public static void shareWithUrl(Context context, String title, String summary, String url, String image,
                                    String channelID, String where, IShareCallback callback) {
        // Reorders the arguments to the adapter's url, image, summary, title order. The two orders
        // differ, so callers must pass title, summary, url, image as this method declares.
        sAdapter.shareWithUrl(context, url, image, summary, title, channelID, where, callback);
    }
}
