// Stand-in for the Lighter guide library's tip margins, which can't be had here: in pixels, moving
// the tip from its place beside the highlight.
package me.samlss.lighter.parameter;

public class MarginOffset {
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    public MarginOffset(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
