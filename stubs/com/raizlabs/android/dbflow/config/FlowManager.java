// Stand-in for the DBFlow database library, which can't be had here: the app's stores are plain
// SQLite, so there is nothing to start.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public class FlowManager {
    public static void init(Context context) {
    }
}
