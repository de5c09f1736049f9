// Stand-in for the entry of the ad pop-ups and lock screen, which can't be had here: it starts
// nothing, so no pop-up is shown.
package com.daltedex.ots;

import android.content.Context;

public class OtsEntry {
    public static void init(IAdapter adapter, boolean isMainProcess) {
    }

    public interface IAdapter {
        Context getAppContext();

        String getResult(String key);

        String getEzalterValue(String key, String defValue);

        void triggerDiv(String key);

        String getAuthToken();

        void updateServerTime();

        void downloadWebViewApk(String miniAppUUID);

        void viewLinkInOurWebPage(String path);

        String getOaid();
    }
}
