/*
 * Builds the full-screen incoming-call view from a layout and sends its two buttons to one
 * WidgetClickListener. The caller fills it with setIncomingInfo, starts the looping video with
 * play and the pick-up bounce with startAnimation. stopVideo releases the player and cancels the
 * bounce. Mute has to be set before play, because the video view applies it only when it builds a
 * new player.
 */
package com.daltedex.module_callershow.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.widget.ijkplayer.IjkVideoView;

/**
 * The incoming caller show on screen: the show's video behind the caller's photo, name and number,
 * with hang-up and pick-up buttons.
 */
public class IncomingCallWidget extends FrameLayout {
    private final IjkVideoView mVideoView;
    private final ImageView mPhoto;
    private final TextView mName;
    private final TextView mNumber;
    private final TextView mPickup;
    private ObjectAnimator mPickupAnimator;
    /**
     * Null until set; clicks before then are ignored.
     */
    private WidgetClickListener mListener;

    public interface WidgetClickListener {
        void onHangupClick();

        void onPickupClick();
    }

    public IncomingCallWidget(Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.cs_call_bg));
        LayoutInflater.from(context).inflate(R.layout.cs_incoming_call_widget, this);
        mVideoView = findViewById(R.id.incoming_video);
        // Looping is set once here, before any play, because the video view reads it only when it
        // makes a player.
        mVideoView.setLooping(true);
        mPhoto = findViewById(R.id.incoming_photo);
        mName = findViewById(R.id.incoming_name);
        mNumber = findViewById(R.id.incoming_number);
        mPickup = findViewById(R.id.incoming_pickup);
        findViewById(R.id.incoming_hangup).setOnClickListener(v -> {
            if (mListener != null) mListener.onHangupClick();
        });
        mPickup.setOnClickListener(v -> {
            if (mListener != null) mListener.onPickupClick();
        });
    }

    /** A caller who is no contact shows the number in the name's place. */
    public void setIncomingInfo(String name, String number, Bitmap bitmap) {
        // Example: with an empty name and number 5550100, the name line shows 5550100 and the
        // number line is blank; with name "Home" it shows "Home" above 5550100.
        mName.setText(TextUtils.isEmpty(name) ? number : name);
        mNumber.setText(TextUtils.isEmpty(name) ? "" : number);
        if (bitmap != null) {
            mPhoto.setImageBitmap(bitmap);
        } else {
            // The default picture also replaces any photo left from an earlier caller.
            mPhoto.setImageResource(R.drawable.cs_call_photo);
        }
    }

    public void setVideoMute(boolean mute) {
        mVideoView.setMute(mute);
    }

    public void play(String path) {
        mVideoView.play(path);
    }

    public void stopVideo() {
        // The player is freed without a stop; a later play builds a fresh one.
        mVideoView.releaseWithoutStop();
        if (mPickupAnimator != null) {
            mPickupAnimator.cancel();
        }
    }

    public void setWidgetClickListener(WidgetClickListener listener) {
        mListener = listener;
    }

    /** The pick-up button bobs up and down until the video stops. */
    public void startAnimation() {
        if (mPickupAnimator == null) {
            // -12 dp turned into pixels: density 3.0 gives -36 px, and the negative value moves
            // the button upward.
            float lift = -12 * getResources().getDisplayMetrics().density;
            // Made once; later calls restart the same animator.
            mPickupAnimator = ObjectAnimator.ofFloat(mPickup, "translationY", 0, lift);
            mPickupAnimator.setDuration(400);
            // REVERSE with an INFINITE count moves the button 0 → lift → 0 every 800 ms until
            // cancelled.
            mPickupAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mPickupAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mPickupAnimator.start();
    }
}
