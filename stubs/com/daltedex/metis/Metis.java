// Stand-in for the statistics client, which can't be had here: it starts nothing and records
// nothing.
package com.daltedex.metis;

import android.content.Context;

public class Metis {
    private static final Metis sInstance = new Metis();

    public static Metis getInstance() {
        return sInstance;
    }

    public void init(Context context, String startupActivityName, AbsMetisAssist assist) {
    }
}
