package com.daltedex.smartdialer.startup;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's consent to the agreement and privacy policy. Work registered for the consent runs
 * once: at once when consent is stored, else when the user gives it.
 */
public class UserPrivacyManager {
    private static final String KEY_ACCEPTED = "user_privacy_accepted";
    private static final UserPrivacyManager sInstance = new UserPrivacyManager();
    private final List<IUserPrivacyListener> mListeners = new ArrayList<>();

    public interface IUserPrivacyListener {
        void onUserPrivacyAccept();
    }

    public static UserPrivacyManager getInstance() {
        return sInstance;
    }

    public boolean isUserPrivacyAccepted() {
        return PrefEssentialUtil.getKeyBoolean(KEY_ACCEPTED, false);
    }

    public void registerUserPrivacyEvent(IUserPrivacyListener listener) {
        if (isUserPrivacyAccepted()) {
            listener.onUserPrivacyAccept();
            return;
        }
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void onUserPrivacyAccept() {
        PrefEssentialUtil.setKey(KEY_ACCEPTED, true);
        List<IUserPrivacyListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (IUserPrivacyListener listener : listeners) {
            listener.onUserPrivacyAccept();
        }
    }
}
