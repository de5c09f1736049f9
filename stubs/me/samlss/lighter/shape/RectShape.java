// Stand-in for the Lighter guide library's rounded-rectangle highlight shape, which can't be had
// here; the blur radius is not drawn.
package me.samlss.lighter.shape;

public class RectShape {
    public final float xRadius;
    public final float yRadius;

    public RectShape(float xRadius, float yRadius, float blurRadius) {
        this.xRadius = xRadius;
        this.yRadius = yRadius;
    }
}
