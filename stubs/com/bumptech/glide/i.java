// Stand-in for a code shrinker's name of Glide's request manager, with the request builders that
// calls reach through it; each hands on to the real Glide 3.7.0.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.f;
import com.bumptech.glide.request.b.h;

import java.io.File;

public class i {
    private final RequestManager mRequests;

    private i(RequestManager requests) {
        mRequests = requests;
    }

    public static i c(Context context) {
        return new i(Glide.with(context));
    }

    public static i a(Activity activity) {
        return new i(Glide.with(activity));
    }

    public DrawableRequest<String> a(String url) {
        return new DrawableRequest<>(mRequests.load(url));
    }

    public DrawableRequest<File> a(File file) {
        return new DrawableRequest<>(mRequests.load(file));
    }

    public static class DrawableRequest<T> {
        private final DrawableTypeRequest<T> mRequest;

        DrawableRequest(DrawableTypeRequest<T> request) {
            mRequest = request;
        }

        public DrawableRequest<T> a() {
            mRequest.centerCrop();
            return this;
        }

        public DrawableRequest<T> c() {
            mRequest.fitCenter();
            return this;
        }

        public DrawableRequest<T> d() {
            mRequest.dontAnimate();
            return this;
        }

        public DrawableRequest<T> a(DiskCacheStrategy strategy) {
            mRequest.diskCacheStrategy(strategy);
            return this;
        }

        @SafeVarargs
        public final DrawableRequest<T> a(f<Bitmap>... transformations) {
            mRequest.bitmapTransform(transformations);
            return this;
        }

        public BitmapRequest<T> l() {
            return new BitmapRequest<>(mRequest.asBitmap());
        }

        public void a(ImageView view) {
            mRequest.into(view);
        }
    }

    public static class BitmapRequest<T> {
        private final BitmapTypeRequest<T> mRequest;

        BitmapRequest(BitmapTypeRequest<T> request) {
            mRequest = request;
        }

        public BitmapRequest<T> a(DiskCacheStrategy strategy) {
            mRequest.diskCacheStrategy(strategy);
            return this;
        }

        public h<Bitmap> a(h<Bitmap> target) {
            return mRequest.into(target);
        }
    }
}
