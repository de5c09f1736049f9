/*
 * Draws the ring with two strokes of the same width: first the full circle as the track, then an
 * arc in the accent colour over it. setProgress stores the value and invalidates, and onDraw works
 * out the oval again from the current size on each draw.
 */
package com.daltedex.module_callershow.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class SimpleRoundProgress extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public SimpleRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = DimentionUtil.dp2px(8);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(width);
        mTrackPaint.setColor(getResources().getColor(R.color.ring_progress_track));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(width);
        mProgressPaint.setColor(getResources().getColor(R.color.ring_accent));
    }

    /**
     * No range check here; onDraw caps the value at 100.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole stroke inside the view's bounds
        // instead of clipped at the edges.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Angle -90 is twelve o'clock; progress 33 sweeps 360 * 33 / 100 = 118.8 degrees, and 150
        // is capped to a full 360.
        canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, 100) / 100, false, mProgressPaint);
    }
}
