// Stand-in for the Lighter guide library's rounded-rectangle highlight shape (a code shrinker's
// name), which can't be had here; the blur radius is not drawn.
package me.samlss.lighter.c;

public class b {
    public final float xRadius;
    public final float yRadius;

    public b(float xRadius, float yRadius, float blurRadius) {
        this.xRadius = xRadius;
        this.yRadius = yRadius;
    }
}
