// Stand-in for the ad layer's statistics of ad slots, which can't be had here: it records nothing.
package com.daltedex.dialer.commercial.adbase.sspstat;

public class SSPStat {
    private static final SSPStat sInst = new SSPStat();

    public static SSPStat getInst() {
        return sInst;
    }

    public void addInVariableTu(int tu) {
    }
}
