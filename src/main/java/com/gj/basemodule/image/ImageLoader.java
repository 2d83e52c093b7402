/*
 * Every load goes through Glide. The view-targeted methods build a Request, whose into() applies
 * only the options that were set. The callback methods hand Glide a CustomTarget and pass the
 * finished Drawable on. Only one ImageLoader exists and it keeps no state between calls; all
 * per-load settings live in the Request.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images over Glide. The callers reach it through several dialects: the loadImage family,
 * rounded loads, a callback load, and a request builder (newRequest / newBuilder / loader).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Each of the three builder names returns a fresh Request, so options set for one load never
     * leak into the next.
     */
    public Request newRequest() {
        return new Request();
    }

    public Request newBuilder() {
        return new Request();
    }

    public Request loader() {
        return new Request();
    }

    /**
     * No options are set, so into() adds no placeholder, error image or rounding.
     */
    public void loadImage(Context context, ImageView view, String url) {
        newRequest().load(url).into(context, view);
    }

    public void loadImage(Context context, ImageView view, String url, int placeholder, int error) {
        newRequest().placeholder(placeholder).error(error).load(url).into(context, view);
    }

    /** Fetches the image into Glide's caches; the callback, if any, gets it when ready. */
    public void loadImage(Context context, String url, @Nullable ImageLoadCallback callback) {
        // Both branches keep the source size: preload() has no target size, and the callback path
        // passes SIZE_ORIGINAL for both sides.
        if (callback == null) {
            Glide.with(context).load(url).preload();
        } else {
            load(context, url, CustomTarget.SIZE_ORIGINAL, CustomTarget.SIZE_ORIGINAL, callback);
        }
    }

    /**
     * radius is in pixels. 0 or a negative value loads the image unrounded, since into() rounds
     * only when radius > 0. The two methods below are other names for this one.
     */
    public void loadRoundImage(Context context, ImageView view, @Nullable String url, int radius) {
        newRequest().radius(radius).load(url).into(context, view);
    }

    public void loadRoundedImage(Context context, ImageView view, @Nullable String url, int radius) {
        loadRoundImage(context, view, url, radius);
    }

    public void displayRounded(Context context, ImageView view, @Nullable String url, int radius) {
        loadRoundImage(context, view, url, radius);
    }

    /** Loads at width x height (Integer.MIN_VALUE keeps the original size) and hands the drawable on. */
    public void load(Context context, String url, int width, int height, ImageLoadCallback callback) {
        Glide.with(context).load(url).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // callback is called without a null check, so callers of load() must pass one.
                // loadImage sends a null callback to preload instead.
                callback.onResourceReady(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** One load: set what is known, then into(). */
    public static class Request {
        /**
         * 0 means not set for the two resource ids and the radius, and into() skips any option
         * still at 0.
         */
        private int placeholder;
        private int error;
        private int radius;
        private String url;

        public Request placeholder(int res) {
            placeholder = res;
            return this;
        }

        public Request error(int res) {
            error = res;
            return this;
        }

        public Request radius(int px) {
            radius = px;
            return this;
        }

        public Request load(@Nullable String url) {
            this.url = url;
            return this;
        }

        public Request url(@Nullable String url) {
            return load(url);
        }

        public void into(Context context, ImageView view) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(url);
            if (placeholder != 0) {
                builder = builder.placeholder(placeholder);
            }
            if (error != 0) {
                builder = builder.error(error);
            }
            // Example: radius(12) adds RoundedCorners(12), which crops the corners with a 12-pixel
            // radius. Placeholder and error still apply as set.
            if (radius > 0) {
                builder = builder.transform(new RoundedCorners(radius));
            }
            builder.into(view);
        }
    }
}
