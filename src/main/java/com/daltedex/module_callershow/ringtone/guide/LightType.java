/*
 * Enumerates four shape kinds: rectangle, circle, oval and fillet.
 */
package com.daltedex.module_callershow.ringtone.guide;

public enum LightType {
    Rectangle,
    Circle,
    Oval,
    FILLET //圆角
}
