package im.repository;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.image.ImageLoader;

import java.util.List;

/** Loads avatars into the image cache ahead of the list that shows them. */
public class ImagePreloader {

    private ImagePreloader() {
    }

    public static void preload(FragmentActivity activity, List<String> urls) {
        for (String url : urls) {
            if (url != null && !url.isEmpty()) {
                ImageLoader.getInstance().loadImage(activity, url, null);
            }
        }
    }
}
