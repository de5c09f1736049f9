// Stand-in for the NewbieGuide library's highlight shapes, which can't be had here.
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape {
        ROUND_RECTANGLE
    }
}
