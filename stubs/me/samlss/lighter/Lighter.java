// Stand-in for the Lighter guide library, which can't be had here: a dimmed layer over the activity
// with the highlighted views cut out and their tips beside them.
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

import me.samlss.lighter.interfaces.OnLighterViewClickListener;
import me.samlss.lighter.parameter.LighterParameter;
import me.samlss.lighter.shape.RectShape;

public class Lighter {
    private static final int SIDE_LEFT = 0;
    private static final int SIDE_RIGHT = 1;
    private static final int SIDE_TOP = 2;

    private final Activity mActivity;
    private final List<LighterParameter> mHighlights = new ArrayList<>();
    private int mBackgroundColor = 0xB2000000;
    private boolean mAutoNext;
    private OnLighterViewClickListener mListener;

    private Lighter(Activity activity) {
        mActivity = activity;
    }

    public static Lighter with(Activity activity) {
        return new Lighter(activity);
    }

    public Lighter setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public Lighter addHighlight(LighterParameter... highlights) {
        Collections.addAll(mHighlights, highlights);
        return this;
    }

    /** With auto next, a tap beside the highlights goes on past them: the guide closes. */
    public Lighter setAutoNext(boolean autoNext) {
        mAutoNext = autoNext;
        return this;
    }

    public Lighter setOnClickListener(OnLighterViewClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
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
            for (LighterParameter highlight : mHighlights) {
                highlight.highlightedView.getLocationInWindow(location);
                RectF rect = new RectF(location[0] - highlight.shapeXOffset, location[1] - highlight.shapeYOffset,
                        location[0] + highlight.highlightedView.getWidth() + highlight.shapeXOffset,
                        location[1] + highlight.highlightedView.getHeight() + highlight.shapeYOffset);
                mRects.add(rect);
                if (highlight.tipLayoutId != 0) {
                    addTip(highlight, rect);
                }
            }
        }

        private void addTip(LighterParameter highlight, RectF rect) {
            View tip = LayoutInflater.from(getContext()).inflate(highlight.tipLayoutId, this, false);
            tip.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            float x;
            float y;
            if (highlight.tipDirection == SIDE_LEFT) {
                x = rect.left - tip.getMeasuredWidth();
                y = rect.top;
            } else if (highlight.tipDirection == SIDE_TOP) {
                x = rect.left;
                y = rect.top - tip.getMeasuredHeight();
            } else if (highlight.tipDirection == SIDE_RIGHT) {
                x = rect.right;
                y = rect.top;
            } else {
                x = rect.left;
                y = rect.bottom;
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = Math.round(x) + highlight.tipOffset.left - highlight.tipOffset.right;
            params.topMargin = Math.round(y) + highlight.tipOffset.top - highlight.tipOffset.bottom;
            addView(tip, params);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            Path mask = new Path();
            mask.setFillType(Path.FillType.EVEN_ODD);
            mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (int i = 0; i < mRects.size(); i++) {
                RectShape shape = mHighlights.get(i).shape;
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
                        mListener.onClick(mHighlights.get(i).highlightedView);
                    }
                    return true;
                }
            }
            if (mAutoNext) {
                dismiss();
            }
            return true;
        }

        private void dismiss() {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
