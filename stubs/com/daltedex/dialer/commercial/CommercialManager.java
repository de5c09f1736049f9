// Stand-in for the ad layer's start, which can't be had here: it loads no ad.
package com.daltedex.dialer.commercial;

public class CommercialManager {
    public static void load(Object commercialWrapper) {
    }
}
