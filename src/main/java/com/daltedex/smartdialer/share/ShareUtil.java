package com.daltedex.smartdialer.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;

/**
 * Shares a link through Android's share sheet. The sheet tells nothing back, so opening it counts
 * as a share.
 */
public class ShareUtil {
    private static final String PLATFORM = "system";
    private final Context mContext;
    private final String mUrl;
    private final String mSummary;
    private final String mTitle;

    public ShareUtil(Context context, String url, String image, String summary, String title,
                     String channelId, String from) {
        mContext = context;
        mUrl = url;
        mSummary = summary;
        mTitle = title;
    }

    /** where: the page that shares; withChooser: let the user pick the app each time. */
    public void doShare(String where, IShareCallback callback, boolean withChooser) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(mSummary) ? mUrl : mSummary + " " + mUrl);
        Intent intent = withChooser ? Intent.createChooser(send, mTitle) : send;
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
            TLog.i("ShareUtil", "shared from " + where);
            callback.onShareSucceed(PLATFORM, "0");
        } catch (ActivityNotFoundException e) {
            callback.onShareFail(PLATFORM, e.getMessage());
        }
    }
}
