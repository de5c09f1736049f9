// Stand-in for a code shrinker's name of Glide's Transformation: the real Glide 3.7.0 one.
package com.bumptech.glide.load;

public interface f<T> extends Transformation<T> {
}
