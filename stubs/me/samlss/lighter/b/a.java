// Stand-in for the Lighter guide library's highlight (a code shrinker's names, with its builder),
// which can't be had here: the view to highlight, its shape and padding, and the tip beside it.
package me.samlss.lighter.b;

import android.view.View;

public class a {
    public final View target;
    public final me.samlss.lighter.c.b shape;
    public final float xPadding;
    public final float yPadding;
    public final int tipLayoutId;
    public final int tipSide;
    public final b tipMargin;

    private a(a_2 builder) {
        target = builder.mTarget;
        shape = builder.mShape;
        xPadding = builder.mXPadding;
        yPadding = builder.mYPadding;
        tipLayoutId = builder.mTipLayoutId;
        tipSide = builder.mTipSide;
        tipMargin = builder.mTipMargin;
    }

    public static class a_2 {
        private View mTarget;
        private me.samlss.lighter.c.b mShape;
        private float mXPadding;
        private float mYPadding;
        private int mTipLayoutId;
        private int mTipSide;
        private b mTipMargin = new b(0, 0, 0, 0);

        public a_2 a(View target) {
            mTarget = target;
            return this;
        }

        public a_2 a(me.samlss.lighter.c.b shape) {
            mShape = shape;
            return this;
        }

        public a_2 a(float xPadding) {
            mXPadding = xPadding;
            return this;
        }

        public a_2 b(float yPadding) {
            mYPadding = yPadding;
            return this;
        }

        public a_2 b(int tipLayoutId) {
            mTipLayoutId = tipLayoutId;
            return this;
        }

        public a_2 c(int tipSide) {
            mTipSide = tipSide;
            return this;
        }

        public a_2 a(b tipMargin) {
            mTipMargin = tipMargin;
            return this;
        }

        public a a() {
            return new a(this);
        }
    }
}
