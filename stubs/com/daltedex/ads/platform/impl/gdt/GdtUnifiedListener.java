// Stand-in for the ad layer's listener of a GDT native ad, which can't be had here.
package com.daltedex.ads.platform.impl.gdt;

public interface GdtUnifiedListener {
    void onAdClicked();
}
