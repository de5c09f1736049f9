// Stand-in for a code shrinker's name of Glide's GlideAnimation: the real Glide 3.7.0 one.
package com.bumptech.glide.request.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c<R> extends GlideAnimation<R> {
}
