// Stand-in for the ad layer's set-up of the ad networks, which can't be had here: no network is
// installed, so no ad is ever filled.
package com.daltedex.ads.platform;

import android.content.Context;

public class Platforms {
    public static void install(Context context, Object options, String customSidAppendix) {
    }
}
