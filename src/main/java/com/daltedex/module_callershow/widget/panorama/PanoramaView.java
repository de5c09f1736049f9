/*
 * Displays the bitmap at a bound item's video URL as a VR panorama, with touch tracking and every
 * overlay button turned off. Callers bind a ShowItem, then call play, which fetches the bitmap
 * through Glide and loads it with the shared options. The host forwards lifecycle calls to pause,
 * resume or shut down rendering.
 */
package com.daltedex.module_callershow.widget.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.showdetail.view.IVideoStateHook;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import java.io.IOException;
import java.io.InputStream;

import rx.functions.Action0;
import rx.functions.Action1;

public class PanoramaView extends VrPanoramaView {
	private static final String TAG = "PanoramaView";

	private ShowItem mShowItem;
	private IVideoStateHook mIVideoStateHook;

	/**
	 * One Options instance is reused for every loaded bitmap, so the input type set in the
	 * constructor applies to all loads.
	 */
	final Options options = new Options();

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		options.inputType = 1;

		setTouchTrackingEnabled(false);
		setFullscreenButtonEnabled(false);
		setInfoButtonEnabled(false);
		setStereoModeButtonEnabled(false);
	}

	public void setStateHook(IVideoStateHook stateHook) {
		this.mIVideoStateHook = stateHook;
	}

	public void bindModel(ShowItem showItem) {
		this.mShowItem = showItem;
	}

	public void play(Action0 success){
		// Passing no failure callback means a failed load only reaches Glide's default handling.
		play(success, null);
	}

	/**
	 * bindModel must come first because the URL is read from the bound item. With the SOURCE disk
	 * cache strategy, repeat plays of a URL can be served from disk.
	 */
	public void play(Action0 success, Action1<Exception> failed){
		TLog.i(TAG, "play: showItem=%s", mShowItem);
		Glide.with(getContext()).load(mShowItem.getVideoUrl()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				TLog.i(TAG, "onResourceReady(bitmap = " +  bitmap.getHeight() + "width=" + bitmap.getWidth());
				loadImageFromBitmap(bitmap, options);
				if(success != null) success.call();
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				if(failed != null) failed.call(e);
			}
		});
	}

	/**
	 * The argument is unused; only the hook, if set, is notified.
	 */
	public void setAsUsingItem(ShowItem showItem) {
		if(mIVideoStateHook != null){
			mIVideoStateHook.setAsUsingItem();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TLog.i(TAG, "onTouchEvent");
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		// Returning without calling super means no click listener runs through this path.
		return false;
	}

	/**
	 * Returns null for an empty name, an unopenable asset or undecodable data; the stream is
	 * closed in every case.
	 */
	public static Bitmap getBitmapFromAssets(Context context, String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		Bitmap bitmap = null;
		try (InputStream in = context.getAssets().open(fileName)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void release(){
		TLog.i(TAG, "release()");
		// After this, play needs a fresh bindModel.
		mShowItem = null;
		pauseRendering();
	}

	public void onDestroy() {
		pauseRendering();
		shutdown();
	}

	public void onPause() {
		pauseRendering();
	}

	public void onResume() {
		resumeRendering();
	}

	public ShowItem getShowingItem() {
		return mShowItem;
	}
}
