// Stand-in for the NewbieGuide library, which can't be had here: a guide shows its pages over the
// activity and reports shown and removed through its listener.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
