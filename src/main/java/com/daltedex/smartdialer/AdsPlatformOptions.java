package com.daltedex.smartdialer;

import android.content.Context;

/**
 * What the ad platforms are set up with: the app context.
 */
public class AdsPlatformOptions {
    final Context mContext;

    public AdsPlatformOptions(Context context) {
        mContext = context;
    }
}
