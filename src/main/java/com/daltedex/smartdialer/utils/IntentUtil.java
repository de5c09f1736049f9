/*
 * Builds intents to three of the app's screens: the startup launcher, the in-app browser and the
 * tab screen opened at its caller-show tab. Data for a screen goes in extras, and each boolean
 * argument of the first two methods adds one flag.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.v6.TPDStartupActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;

/**
 * Intents to the app's own screens.
 */
public class IntentUtil {

    /** The launcher, on top of a cleared task. */
    public static Intent getStartupIntentClearTop(Context context, boolean newTask) {
        Intent intent = new Intent(context, TPDStartupActivity.class);
        // CLEAR_TOP finishes activities above an existing launcher, so that launcher comes back to
        // the top instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** A link in the app's browser page. */
    public static Intent viewLinkInOurWebPage(String url, String title, boolean clearTop,
                                              boolean newTask, boolean noHistory) {
        // Built on the application context, so the caller needs no context of its own. A caller
        // that starts it from outside an activity must pass newTask.
        Intent intent = new Intent(BaseUtil.getAppContext(), BrowserActivity.class);
        intent.putExtra(BrowserActivity.EXTRA_URL, url);
        intent.putExtra(BrowserActivity.EXTRA_TITLE, title);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (noHistory) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        return intent;
    }

    /** The caller-show tab, at a category (-1: the first). */
    public static Intent getCallershowPageCatIntent(int catId) {
        Intent intent = new Intent(BaseUtil.getAppContext(), TPDTabActivity.class);
        intent.putExtra(TPDTabActivity.EXTRA_TAB_INDEX, TPDTabActivity.TAB_CALLER_SHOW);
        intent.putExtra(TPDTabActivity.EXTRA_CATEGORY_ID, catId);
        // Always a new task with CLEAR_TOP, so it can be started from any context and goes back to
        // an existing tab screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
