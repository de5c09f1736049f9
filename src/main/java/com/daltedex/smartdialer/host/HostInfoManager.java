package com.daltedex.smartdialer.host;

import android.text.TextUtils;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 * The signed-in user's host info: the account name and the nickname the user chose, which is the
 * account name until one is chosen. A change of nickname is told to the registered listeners.
 */
public class HostInfoManager {
    private static final String KEY_NICK_NAME = "host_nick_name";
    private static final HostInfoManager sInstance = new HostInfoManager();
    private final List<IHostInfoChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public static HostInfoManager getInstance() {
        return sInstance;
    }

    /** Reads the host info when subscribed to. */
    public Observable<HostInfo> getHostInfo() {
        return Observable.fromCallable(() -> {
            String accountName = AccountUtil.getAccountName();
            String nickName = PrefUtil.getKeyString(KEY_NICK_NAME, "");
            return new HostInfo(TextUtils.isEmpty(nickName) ? accountName : nickName, accountName);
        });
    }

    /** Keeps the new nickname ("" goes back to the account name) and tells the listeners. */
    public void setNickName(String nickName) {
        PrefUtil.setKey(KEY_NICK_NAME, nickName);
        for (IHostInfoChangeListener listener : mListeners) {
            listener.onHostInfoChanged();
        }
    }

    public void addOnHostInfoChangeListener(IHostInfoChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnHostInfoChangeListener(IHostInfoChangeListener listener) {
        mListeners.remove(listener);
    }

    public static class HostInfo {
        private final String mNickName;
        private final String mAccountName;

        HostInfo(String nickName, String accountName) {
            mNickName = nickName;
            mAccountName = accountName;
        }

        public String getNickName() {
            return mNickName;
        }

        public String getAccountName() {
            return mAccountName;
        }

        @Override
        public String toString() {
            return mNickName + " (" + mAccountName + ")";
        }
    }
}
