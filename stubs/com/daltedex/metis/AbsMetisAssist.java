// Stand-in for the statistics client's assist, which can't be had here: the app's hook that the
// client hands its records to.
package com.daltedex.metis;

import java.util.Map;

public abstract class AbsMetisAssist {
    public abstract void onStatisticRecord(String action, String func, Map<String, Object> param);
}
