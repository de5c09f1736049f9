/*
 * Runs a jbox2d world sized to the view, with each child view as a body drawn where its body is.
 * onSizeChanged builds a fresh world with downward gravity and four static walls just outside the
 * edges. Each onDraw drops the bodies of removed children and adds bodies for newly laid-out ones.
 * It then steps the world once and places every child at its body's position and angle. Redrawing
 * goes on only while the view is attached and an item is bound. Gravity and impulses from outside
 * change the world between frames.
 */
package com.daltedex.module_callershow.widget.gravityball;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.showdetail.view.IVideoStateHook;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * The gravity-ball show: each child view is a ball (a circle when tagged circle_tag, else a box)
 * in a jbox2d world walled in by the view's edges; the world runs while the view draws, and its
 * gravity follows the phone's tilt. getBallView() gives the world's controls.
 */
public class PoolBallView extends FrameLayout {
    /**
     * Screen-to-world scale: 50 px is 1 m, so a view 1000 px wide is a world 20 m wide.
     */
    private static final float PIXELS_PER_METER = 50f;
    /**
     * Maps each child view to its body; filled in onDraw and emptied when the world is rebuilt or
     * the balls are cleaned.
     */
    private final Map<View, Body> mBodies = new HashMap<>();
    private final Random mRandom = new Random();
    private World mWorld;
    private ShowItem mBindItem;
    private IVideoStateHook mHook;

    public PoolBallView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and without onDraw the world would never step.
        setWillNotDraw(false);
    }

    public PoolBallView getBallView() {
        return this;
    }

    /** The show whose balls run; null stops the world until the next bind. */
    public void bindItem(ShowItem item) {
        mBindItem = item;
        // The redraw restarts the frame loop in onDraw, which carries on only while an item is
        // bound.
        invalidate();
    }

    public ShowItem getBindItem() {
        return mBindItem;
    }

    public void setStateHook(IVideoStateHook hook) {
        mHook = hook;
    }

    public void setAsUsingItem(ShowItem item) {
        if (mHook != null) {
            mHook.setAsUsingItem();
        }
    }

    public void hideTTRewardAdLock() {
        if (mHook != null) {
            mHook.hideTTRewardAdLock();
        }
    }

    /**
     * Has no effect before the first size change, when no world exists yet.
     */
    public void setWorldGravity(Vec2 gravity) {
        if (mWorld != null) {
            mWorld.setGravity(gravity);
        }
    }

    /** Starts the world again: the balls move on the next frame. */
    public void onStart() {
        invalidate();
    }

    public void cleanBalls() {
        // Children and bodies are removed together, so onDraw finds nothing to add back.
        removeAllViews();
        if (mWorld != null) {
            for (Body body : mBodies.values()) {
                mWorld.destroyBody(body);
            }
        }
        mBodies.clear();
    }

    /** Gives every ball a push in a random direction. */
    public void rockBallByImpulse() {
        for (Body body : mBodies.values()) {
            // x ranges from -100 to 99 and y from -99 to 0 (upward, since y grows down the
            // screen), both scaled by a tenth of the mass. Example: mass 2 with draws 150 and 40
            // gives (50, -40) × 0.2 = (10, -8).
            Vec2 impulse = new Vec2(mRandom.nextInt(200) - 100, -mRandom.nextInt(100)).mulLocal(body.getMass() / 10);
            // Applied at the center, so the push doesn't spin the body.
            body.applyLinearImpulse(impulse, body.getPosition());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change gives a new world with gravity of 10 m/s² down the screen. Old bodies
        // are forgotten, and onDraw makes new ones for the children that remain.
        mWorld = new World(new Vec2(0, 10f));
        mBodies.clear();
        float width = w / PIXELS_PER_METER;
        float height = h / PIXELS_PER_METER;
        // Each wall is a 1 m thick box centered half a meter beyond an edge, so its inner face
        // lies on that edge. Example: a 1000×2000 px view is a 20×40 m world, with the bottom wall
        // centered at y 40.5.
        addWall(width / 2, -0.5f, width / 2, 0.5f);
        addWall(width / 2, height + 0.5f, width / 2, 0.5f);
        addWall(-0.5f, height / 2, 0.5f, height / 2);
        addWall(width + 0.5f, height / 2, 0.5f, height / 2);
    }

    private void addWall(float x, float y, float halfWidth, float halfHeight) {
        BodyDef def = new BodyDef();
        def.position.set(x, y);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(halfWidth, halfHeight);
        // A default BodyDef is static and the density is 0, so walls never move.
        mWorld.createBody(def).createFixture(shape, 0);
    }

    private Body addBall(View view) {
        BodyDef def = new BodyDef();
        def.type = BodyType.DYNAMIC;
        // A random x keeps the whole ball inside the width, and the ball's top sits at the view's
        // top. max(1, …) keeps nextInt's bound positive when the child is as wide as the view.
        // Example: view 1000 px and child 100 px give a center x from 50 to 949 px and y of 50 px.
        def.position.set((view.getWidth() / 2f + mRandom.nextInt(Math.max(1, getWidth() - view.getWidth())))
                / PIXELS_PER_METER, view.getHeight() / 2f / PIXELS_PER_METER);
        Shape shape;
        // A circle is made only when the tag equals Boolean.TRUE, and its radius comes from the
        // width alone.
        if (Boolean.TRUE.equals(view.getTag(R.id.circle_tag))) {
            shape = new CircleShape();
            shape.m_radius = view.getWidth() / 2f / PIXELS_PER_METER;
        } else {
            PolygonShape box = new PolygonShape();
            box.setAsBox(view.getWidth() / 2f / PIXELS_PER_METER, view.getHeight() / 2f / PIXELS_PER_METER);
            shape = box;
        }
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.density = 1f;
        fixture.friction = 0.3f;
        // Restitution 0.5 keeps about half the speed after a bounce.
        fixture.restitution = 0.5f;
        Body body = mWorld.createBody(def);
        body.createFixture(fixture);
        return body;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWorld == null) {
            return;
        }
        for (Iterator<View> it = mBodies.keySet().iterator(); it.hasNext(); ) {
            View view = it.next();
            // A child no longer in this view loses its body; removing through the iterator keeps
            // the loop valid.
            if (view.getParent() != this) {
                mWorld.destroyBody(mBodies.get(view));
                it.remove();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // A child not yet laid out (width 0) waits for a later frame, because its size sets
            // the body's shape.
            if (!mBodies.containsKey(view) && view.getWidth() > 0) {
                mBodies.put(view, addBall(view));
            }
        }
        // One fixed step of 1/60 s per frame, with 8 velocity and 3 position iterations, so a
        // lower frame rate slows the balls in real time.
        mWorld.step(1f / 60, 8, 3);
        for (Map.Entry<View, Body> entry : mBodies.entrySet()) {
            View view = entry.getKey();
            Body body = entry.getValue();
            // The body position is the center in meters, and half the size is subtracted to get
            // the top-left. Example: center (2, 3) m for a 100 px ball gives x 50 and y 100.
            view.setX(body.getPosition().x * PIXELS_PER_METER - view.getWidth() / 2f);
            view.setY(body.getPosition().y * PIXELS_PER_METER - view.getHeight() / 2f);
            view.setRotation((float) Math.toDegrees(body.getAngle()));
        }
        // The next frame is requested only here, so the loop stops once the view is detached or
        // unbound; bindItem or onStart starts it again.
        if (isAttachedToWindow() && mBindItem != null) {
            postInvalidateOnAnimation();
        }
    }
}
