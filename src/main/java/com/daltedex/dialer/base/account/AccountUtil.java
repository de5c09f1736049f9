package com.daltedex.dialer.base.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The account: the device's auth token (which activation gives) and the signed-in user. Sign-in
 * is a service that can't be had here: login is a plain stand-in that signs this device in at once.
 */
public class AccountUtil {
    private static final String KEY_AUTH_TOKEN = "account_auth_token";
    private static final String KEY_USER_ID = "account_user_id";
    private static final List<IAccountListener> sListeners = new ArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static String getAuthToken() {
        return PrefEssentialUtil.getKeyString(KEY_AUTH_TOKEN, "");
    }

    /** Keeps the token that activation gave and tells the listeners, on the main thread. */
    public static void updateAuthToken(final String token) {
        PrefEssentialUtil.setKey(KEY_AUTH_TOKEN, token);
        sMainHandler.post(() -> {
            for (IAccountListener listener : listeners()) {
                listener.onTokenUpdate(token);
            }
        });
    }

    /** The signed-in user's account name; "" when no one is signed in. */
    public static String getAccountName() {
        return PrefEssentialUtil.getKeyString(KEY_USER_ID, "");
    }

    public static boolean isLogged() {
        return !PrefEssentialUtil.getKeyString(KEY_USER_ID, "").isEmpty();
    }

    /** The sign-in stand-in: signs this device in under its own id and reports success. */
    public static void login(Context context, final String loginFrom) {
        PrefEssentialUtil.setKey(KEY_USER_ID, "device_" + java.util.UUID.randomUUID().toString().substring(0, 8));
        sMainHandler.post(() -> {
            for (IAccountListener listener : listeners()) {
                listener.onLoginSuccess(loginFrom);
            }
        });
    }

    public static synchronized void registerListener(IAccountListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void unregisterListener(IAccountListener listener) {
        sListeners.remove(listener);
    }

    private static synchronized List<IAccountListener> listeners() {
        return new ArrayList<>(sListeners);
    }
}
