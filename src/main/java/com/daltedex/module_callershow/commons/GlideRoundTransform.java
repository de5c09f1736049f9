/*
 * A Glide transformation that draws the source bitmap through a clamped BitmapShader as a rounded
 * rectangle on a new ARGB_8888 bitmap. The corners outside the curve stay transparent. getId
 * includes the radius in the cache key.
 */
package com.daltedex.module_callershow.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.daltedex.module_callershow.util.DimentionUtil;

/**
 * Rounds a picture's corners (6 dp).
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Converted from 6 dp to pixels once, when the object is built.
     */
    private final float mRadius = DimentionUtil.dp2px(6);

    public GlideRoundTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source's size; outWidth and outHeight are ignored and nothing is
        // taken from the pool.
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "GlideRoundTransform" + mRadius;
    }
}
