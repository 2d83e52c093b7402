package com.gj.basemodule.image;

/** Older name of {@link ImageLoader}. */
public final class ImageLoaderUtil {
    private ImageLoaderUtil() {
    }

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }
}
