// Stand-in for the ad layer's VIP (ad-free) status, which can't be had here: this user is never a
// VIP.
package com.daltedex.dialer.commercial.vip;

public class VIP {
    public static boolean sIsVip = false;
}
