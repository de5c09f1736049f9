// Stand-in for the ad layer's limits on ad slots, which can't be had here: with no ad filled
// there is nothing to limit.
package com.daltedex.dialer.commercial.util;

public class AdLimitControlUtil {
    public static void addLimitTu(int tu) {
    }
}
