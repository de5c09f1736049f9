package com.daltedex.smartdialer.host;

/**
 * Hears a change of the signed-in user's host info, such as a new nickname.
 */
public interface IHostInfoChangeListener {

    void onHostInfoChanged();
}
