/*
 * Reports how a share ended, with each call naming the platform.
 */
package com.daltedex.smartdialer.share;

/**
 * The outcome of a share.
 */
public interface IShareCallback {
    void onShareSucceed(String platform, String needReward);

    void onShareFail(String platform, String error);

    void onShareCancel(String platform, String needReward);
}
