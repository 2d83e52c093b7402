/*
 * Each method returns a one-character SpannableString whose ImageSpan draws a drawable at the
 * given width and height. For URL images, the span holds a fixed-size placeholder drawable at
 * once, and Glide fills it in later. The optional DrawableTarget then re-sets its TextView's text
 * so the new image is drawn.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Image spans for text: local drawables, and URL images that fill in when they arrive. */
public final class ImageSpanUtils {
    private ImageSpanUtils() {
    }

    /** Told when a span's image has arrived; redraws the TextView that shows the text. */
    public static class DrawableTarget {
        private final TextView host;

        public DrawableTarget(TextView host) {
            this.host = host;
        }

        public void onDrawableReady() {
            if (host != null) {
                // Setting the same text again makes the TextView lay out and redraw its spans,
                // which now draw the loaded image.
                host.setText(host.getText());
            }
        }
    }

    public static SpannableString getUrlImageSpan(Context context, String url, int width, int height, DrawableTarget target) {
        // Created before the load so the span has its final size at once, and the text does not
        // shift when the image arrives.
        Holder holder = new Holder(width, height);
        // Glide is asked for exactly width by height, the same size as the placeholder.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>(width, height) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Stored before the target is told, so the redraw it triggers finds the image.
                holder.inner = resource;
                // These bounds match the holder's, because the holder draws the image without
                // moving or scaling it.
                resource.setBounds(0, 0, width, height);
                if (target != null) {
                    target.onDrawableReady();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return span(holder);
    }

    public static SpannableString getDrawableSpan(Context context, int res, int width, int height, DrawableTarget target) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        drawable.setBounds(0, 0, width, height);
        return span(drawable);
    }

    /** Like getDrawableSpan; index numbers repeated copies of one icon in a line. */
    public static SpannableString getIndexedDrawableSpan(Context context, int res, int width, int height, int index, DrawableTarget target) {
        return getDrawableSpan(context, res, width, height, target);
    }

    private static SpannableString span(Drawable drawable) {
        // The single space is the character the ImageSpan replaces.
        SpannableString s = new SpannableString(" ");
        s.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** A fixed-size slot that draws the loaded image once it is there. */
    private static class Holder extends Drawable {
        Drawable inner;

        /**
         * ImageSpan takes its size from the drawable's bounds, so these fix the slot's width and
         * height even while it is still empty.
         */
        Holder(int width, int height) {
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the empty slot shows what is behind it.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
