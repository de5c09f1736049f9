// Stand-in for the NewbieGuide library's guide page, which can't be had here: a dimmed layer with
// its highlights cut out (a tap there goes to their click listener) and its layout on top.
package com.app.hubert.guide.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a full-window view dimmed with translucent black, each highlight cut out as a rounded
 * rectangle by even-odd filling with its draw listener painting over it, and the layout inflated
 * on top. It takes every touch: a release inside a highlight goes to its click listener, and
 * elsewhere it cancels only if everywhere-cancelable is set; the shape argument is ignored.
 */
public class GuidePage {
    private static final int BACKGROUND_COLOR = 0xB2000000;

    private final List<Spot> mSpots = new ArrayList<>();
    private boolean mEverywhereCancelable;
    private int mLayoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLightWithOptions(RectF rectF, HighLight.Shape shape, int round, HighlightOptions options) {
        mSpots.add(new Spot(rectF, round, options));
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        mEverywhereCancelable = everywhereCancelable;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public View createView(Context context, Runnable onCancel) {
        PageView view = new PageView(context, onCancel);
        if (mLayoutRes != 0) {
            LayoutInflater.from(context).inflate(mLayoutRes, view, true);
        }
        return view;
    }

    private static class Spot {
        final RectF rect;
        final float round;
        final HighlightOptions options;

        Spot(RectF rect, float round, HighlightOptions options) {
            this.rect = rect;
            this.round = round;
            this.options = options;
        }
    }

    private class PageView extends FrameLayout {
        private final Runnable mOnCancel;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PageView(Context context, Runnable onCancel) {
            super(context);
            mOnCancel = onCancel;
            mPaint.setColor(BACKGROUND_COLOR);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            Path mask = new Path();
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (Spot spot : mSpots) {
                mask.addRoundRect(spot.rect, spot.round, spot.round, Path.Direction.CW);
            }
            canvas.drawPath(mask, mPaint);
            for (Spot spot : mSpots) {
                if (spot.options != null && spot.options.onHighlightDrewListener != null) {
                    spot.options.onHighlightDrewListener.onHighlightDrew(canvas, spot.rect);
                }
            }
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            for (Spot spot : mSpots) {
                if (spot.rect.contains(event.getX(), event.getY())) {
                    if (spot.options != null && spot.options.onClickListener != null) {
                        spot.options.onClickListener.onClick(this);
                    }
                    return true;
                }
            }
            if (mEverywhereCancelable) {
                mOnCancel.run();
            }
            return true;
        }
    }
}
