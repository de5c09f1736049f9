// Stand-in for an ad of the ad layer, which can't be had here: no ad is ever filled, so nothing
// makes one; the list rows and dialogs only read it.
package com.daltedex.ads.platform;

import android.view.View;

public interface AD {
    String getImageUrl();

    String getDesc();

    String getTitle();

    void onExposed(View view);
}
