// Stand-in for the Lighter guide library (a code shrinker's names), which can't be had here: a
// dimmed layer over the activity with the highlighted views cut out and their tips beside them.
package me.samlss.lighter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a_2 {
    private static final int SIDE_LEFT = 1;
    private static final int SIDE_TOP = 2;
    private static final int SIDE_RIGHT = 3;

    private final Activity mActivity;
    private final List<me.samlss.lighter.b.a> mHighlights = new ArrayList<>();
    private int mBackgroundColor = 0xB2000000;
    private boolean mDismissOnTouchOutside;
    private me.samlss.lighter.a.a mListener;

    private a_2(Activity activity) {
        mActivity = activity;
    }

    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    public a_2 a(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public a_2 a(me.samlss.lighter.b.a... highlights) {
        Collections.addAll(mHighlights, highlights);
        return this;
    }

    public a_2 a(boolean dismissOnTouchOutside) {
        mDismissOnTouchOutside = dismissOnTouchOutside;
        return this;
    }

    public a_2 a(me.samlss.lighter.a.a listener) {
        mListener = listener;
        return this;
    }

    public void a() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.addView(new LighterView(mActivity),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class LighterView extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<RectF> mRects = new ArrayList<>();

        LighterView(Context context) {
            super(context);
            mPaint.setColor(mBackgroundColor);
            int[] location = new int[2];
            for (me.samlss.lighter.b.a highlight : mHighlights) {
                highlight.target.getLocationInWindow(location);
                RectF rect = new RectF(location[0] - highlight.xPadding, location[1] - highlight.yPadding,
                        location[0] + highlight.target.getWidth() + highlight.xPadding,
                        location[1] + highlight.target.getHeight() + highlight.yPadding);
                mRects.add(rect);
                if (highlight.tipLayoutId != 0) {
                    addTip(highlight, rect);
                }
            }
        }

        private void addTip(me.samlss.lighter.b.a highlight, RectF rect) {
            View tip = LayoutInflater.from(getContext()).inflate(highlight.tipLayoutId, this, false);
            tip.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            float x;
            float y;
            if (highlight.tipSide == SIDE_LEFT) {
                x = rect.left - tip.getMeasuredWidth();
                y = rect.top;
            } else if (highlight.tipSide == SIDE_TOP) {
                x = rect.left;
                y = rect.top - tip.getMeasuredHeight();
            } else if (highlight.tipSide == SIDE_RIGHT) {
                x = rect.right;
                y = rect.top;
            } else {
                x = rect.left;
                y = rect.bottom;
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = Math.round(x) + highlight.tipMargin.left - highlight.tipMargin.right;
            params.topMargin = Math.round(y) + highlight.tipMargin.top - highlight.tipMargin.bottom;
            addView(tip, params);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            Path mask = new Path();
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (int i = 0; i < mRects.size(); i++) {
                me.samlss.lighter.c.b shape = mHighlights.get(i).shape;
                if (shape == null) {
                    mask.addRect(mRects.get(i), Path.Direction.CW);
                } else {
                    mask.addRoundRect(mRects.get(i), shape.xRadius, shape.yRadius, Path.Direction.CW);
                }
            }
            canvas.drawPath(mask, mPaint);
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            for (int i = 0; i < mRects.size(); i++) {
                if (mRects.get(i).contains(event.getX(), event.getY())) {
                    dismiss();
                    if (mListener != null) {
                        mListener.onClick(mHighlights.get(i).target);
                    }
                    return true;
                }
            }
            if (mDismissOnTouchOutside) {
                dismiss();
            }
            return true;
        }

        private void dismiss() {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
