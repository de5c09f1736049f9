/*
 * The dim mask is one path, filled with the even-odd rule, made of the whole layer plus one shape
 * for each target, so every target becomes a hole in the dim paint. Tips are child views placed by
 * each target's CenterBottomStyle, and they are drawn after the mask. The lights are read only at
 * draw time. dismiss takes the layer out of its parent and then tells the listener.
 */
package com.daltedex.module_callershow.ringtone.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.module_callershow.ringtone.guide.style.CenterBottomStyle;
import com.daltedex.module_callershow.util.DimentionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide layer over the window: it dims everything but its targets, which stay lit in the light
 * type's shape, and shows each target's tip where its style puts it. It holds the touches beneath
 * it; only a tip takes taps.
 */
public class GuideView extends FrameLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> mLights = new ArrayList<>();
    private final LightType mType;
    private final OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    GuideView(Context context, LightType type, int alpha, OnDismissListener onDismissListener) {
        super(context);
        mType = type;
        mOnDismissListener = onDismissListener;
        // The paint is black with the given alpha, 0 to 255. For example, 200 covers the screen at
        // about 78%.
        mPaint.setColor(Color.argb(alpha, 0, 0, 0));
    }

    void addTarget(RectF light, CenterBottomStyle style) {
        mLights.add(light);
        addView(style.getTip(), style.layoutParams(light));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path mask = new Path();
        // With EVEN_ODD, a point inside the full rectangle and one target is covered twice and
        // stays unpainted. Where two targets overlap, a point is covered three times and is dimmed
        // again.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        float round = DimentionUtil.dp2px(8);
        for (RectF light : mLights) {
            switch (mType) {
                case Circle:
                    // The radius is half the larger side, so a 100×40 target gets radius 50,
                    // enough to light its full width.
                    mask.addCircle(light.centerX(), light.centerY(),
                            Math.max(light.width(), light.height()) / 2, Path.Direction.CW);
                    break;
                case Oval:
                    mask.addOval(light, Path.Direction.CW);
                    break;
                case FILLET:
                    // The corners are rounded by 8 dp, turned into pixels for the screen.
                    mask.addRoundRect(light, round, round, Path.Direction.CW);
                    break;
                // Rectangle, and any other type, lights the target's plain rectangle.
                default:
                    mask.addRect(light, Path.Direction.CW);
                    break;
            }
        }
        canvas.drawPath(mask, mPaint);
        // Calling super after the mask draws the children, the tips, on top of the dim.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps it from reaching the views below. The tips, as children, are
        // offered each touch first.
        return true;
    }

    void dismiss() {
        // A guide with no parent is already gone, so a second dismiss neither removes it again nor
        // calls the listener twice.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        }
    }
}
