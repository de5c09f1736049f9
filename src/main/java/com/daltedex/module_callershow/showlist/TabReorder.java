package com.daltedex.module_callershow.showlist;

import com.daltedex.smartdialer.utils.EzalterUtil;

/**
 * The experiment that opens the show list on the newest shows ("最新") instead of the cached tab.
 */
public class TabReorder {
    private static final String KEY_EXCHANGE_TAB = "caller_show_exchange_tab";

    /** Whether the newest tab comes first ("1"); off by default. */
    public static boolean checkExchangeTab() {
        return "1".equals(EzalterUtil.getValue(KEY_EXCHANGE_TAB, "0"));
    }
}
