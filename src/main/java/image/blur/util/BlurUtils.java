/*
 * Builds a blurred drawable from a bitmap by shrinking it to a quarter of each side, averaging
 * every pixel with its neighbours in a square window, and wrapping the result for the given
 * resources. All the work happens in one static call on the calling thread, with no shared state.
 */
package image.blur.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** A blurred copy of a bitmap (box blur over a quarter-size copy). */
public class BlurUtils {
    /**
     * Half-width of the averaging window: 2 gives a 5 by 5 square, so up to 25 samples per pixel.
     */
    private static final int RADIUS = 2;

    private BlurUtils() {
    }

    /** options: unused, kept for the callers' signature (null). */
    public static Drawable blur(Resources res, Bitmap source, Object options) {
        // A quarter-size copy needs about a sixteenth of the work, and the blur looks wider once
        // drawn back at full size; max(1, …) keeps each side at least one pixel, so a 3 by 2
        // source becomes 1 by 1.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 4),
                Math.max(1, source.getHeight() / 4), true);
        int w = small.getWidth(), h = small.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = x + dx, yy = y + dy;
                        // Samples outside the image are skipped, not clamped, so edge pixels
                        // average fewer neighbours; a corner pixel uses 9 samples instead of 25.
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int c = in[yy * w + xx];
                        // The unsigned shift keeps alpha in 0..255 instead of sign-extending it to
                        // a negative number.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // n is never zero because the centre sample always lies inside the image; channel
                // sums reach at most 25 × 255, and integer division truncates each average.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(res, blurred);
    }
}
