// Stand-in for the Lighter guide library's tip margins, which can't be had here: in pixels, moving
// the tip from its place beside the highlight.
package me.samlss.lighter.parameter;

public class MarginOffset {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public MarginOffset(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
