// Stand-in for a code shrinker's name of Glide's SimpleTarget: the real Glide 3.7.0 one, handing
// the loaded resource on with the animation under its shrunk name.
package com.bumptech.glide.request.b;

import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class h<Z> extends SimpleTarget<Z> {
    public abstract void onResourceReady(Z resource, c<? super Z> animation);

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
        c<Z> shrunk = animation == null ? null : animation::animate;
        onResourceReady(resource, shrunk);
    }
}
