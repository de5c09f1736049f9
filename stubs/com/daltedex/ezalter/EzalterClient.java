// Stand-in for the experiment (A/B) client, which can't be had here: no experiment server
// answers, so every experiment stays at its default.
package com.daltedex.ezalter;

import android.content.Context;

public class EzalterClient {
    private static final EzalterClient sInstance = new EzalterClient();

    public static EzalterClient getInstance() {
        return sInstance;
    }

    public void initialize(Context context, String appName, String identifier, String extra, Object listener) {
    }

    public void triggerTokenUpdate(String token, ActivateRegion region, ActivateType type) {
    }

    public String getParam(String key, String defValue) {
        return defValue;
    }

    public void triggerDiversion(String key) {
    }

    public enum ActivateRegion {
        CN
    }

    public enum ActivateType {
        NEW, UPGRADE
    }
}
