// Stand-in for the ad layer's view of a presenter's ads, which can't be had here.
package com.daltedex.dialer.commercial.strategy.interfaces;

import com.daltedex.ads.platform.AD;

import java.util.List;

public interface IAdView {
    void renderAd(List<AD> adList);
}
