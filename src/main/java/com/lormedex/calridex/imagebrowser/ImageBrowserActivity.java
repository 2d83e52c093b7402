/*
 * Shows one image from a list of URLs: a single ImageView is the whole content, and Glide loads
 * the chosen URL into it, showing the placeholder drawable if loading fails.
 */
package com.lormedex.calridex.imagebrowser;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.List;

/** Shows the image at "init_show_position" of the "image_url" list. */
public class ImageBrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(image);
        @SuppressWarnings("unchecked")
        List<String> urls = (List<String>) getIntent().getSerializableExtra("image_url");
        int position = getIntent().getIntExtra("init_show_position", 0);
        // A missing list or an index out of range, e.g. position 3 with two URLs, leaves the view
        // blank instead of throwing.
        if (urls != null && position >= 0 && position < urls.size()) {
            Glide.with(this).load(urls.get(position)).error(com.chunlian.jiaoyou.R.drawable.placeholder).into(image);
        }
    }
}
