package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/** Receives an image that {@link ImageLoader#load} fetched in the background. */
public interface ImageLoadCallback {
    void onResourceReady(Drawable resource);
}
