// Stand-in for the SVGA player: reads an animation file from the app's assets and hands it to the
// callback (onError when it is missing). No decoding: the renderer is not rebuilt.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        byte[] data;
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            data = out.toByteArray();
        } catch (IOException e) {
            if (callback != null) callback.onError();
            return;
        }
        if (callback != null) callback.onComplete(new SVGAVideoEntity(data));
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
