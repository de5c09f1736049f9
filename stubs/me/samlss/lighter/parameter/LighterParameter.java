// Stand-in for the Lighter guide library's highlight, with its builder, which can't be had here:
// the view to highlight, its shape and the offsets of the shape around it, and the tip beside it.
package me.samlss.lighter.parameter;

import android.view.View;

import me.samlss.lighter.shape.RectShape;

public class LighterParameter {
    public final View highlightedView;
    public final RectShape shape;
    public final float shapeXOffset;
    public final float shapeYOffset;
    public final int tipLayoutId;
    public final int tipDirection;
    public final MarginOffset tipOffset;

    private LighterParameter(Builder builder) {
        highlightedView = builder.mHighlightedView;
        shape = builder.mShape;
        shapeXOffset = builder.mShapeXOffset;
        shapeYOffset = builder.mShapeYOffset;
        tipLayoutId = builder.mTipLayoutId;
        tipDirection = builder.mTipDirection;
        tipOffset = builder.mTipOffset;
    }

    public static class Builder {
        private View mHighlightedView;
        private RectShape mShape;
        private float mShapeXOffset;
        private float mShapeYOffset;
        private int mTipLayoutId;
        private int mTipDirection;
        private MarginOffset mTipOffset = new MarginOffset(0, 0, 0, 0);

        public Builder setHighlightedView(View highlightedView) {
            mHighlightedView = highlightedView;
            return this;
        }

        public Builder setLighterShape(RectShape shape) {
            mShape = shape;
            return this;
        }

        public Builder setShapeXOffset(float xOffset) {
            mShapeXOffset = xOffset;
            return this;
        }

        public Builder setShapeYOffset(float yOffset) {
            mShapeYOffset = yOffset;
            return this;
        }

        public Builder setTipLayoutId(int tipLayoutId) {
            mTipLayoutId = tipLayoutId;
            return this;
        }

        public Builder setTipViewRelativeDirection(int direction) {
            mTipDirection = direction;
            return this;
        }

        public Builder setTipViewRelativeOffset(MarginOffset offset) {
            mTipOffset = offset;
            return this;
        }

        public LighterParameter build() {
            return new LighterParameter(this);
        }
    }
}
