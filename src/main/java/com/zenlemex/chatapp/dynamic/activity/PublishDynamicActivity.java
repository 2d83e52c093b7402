/*
 * Page for composing a moment from text and images. Picked images are copied into the cache
 * directory, and their paths are kept in photos, which also backs the horizontal list. The photo
 * binder reports taps and deletions back through the Listener methods. Publish wraps each path in
 * an AlbumBean, posts the progress and publish events on EventBus, and finishes.
 */
package com.zenlemex.chatapp.dynamic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder;
import com.zenlemex.chatapp.event.PublishImageDynamicEvent;
import com.zenlemex.chatapp.event.ShowPublishProgressEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The moments tab's publish page: text and up to nine picked images (copied to the cache; a tap views one,
 * the corner deletes it). Publish hands them to ChatMainActivity as a PublishImageDynamicEvent and closes.
 */
public class PublishDynamicActivity extends AppCompatActivity implements DynamicPhotoBinder.Listener {
    private static final int REQUEST_PICK = 1;
    /**
     * Holds only String file paths. It is typed Object so it can back the MultiTypeAdapter, and
     * entries are cast back to String where they are read.
     */
    private final List<Object> photos = new ArrayList<>();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(photos);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_dynamic);
        adapter.register(String.class, new DynamicPhotoBinder("image", this));
        RecyclerView list = findViewById(R.id.rvPhotos);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Asks the system picker for images and allows several to be picked at once.
        findViewById(R.id.tvPickPhotos).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_PICK));
        findViewById(R.id.tvPublish).setOnClickListener(v -> publish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> picked = new ArrayList<>();
        // A multiple pick arrives as ClipData and a single one in getData; both end up in one list
        // of URIs.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) picked.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        for (Uri uri : picked) {
            // Caps the list at nine in total across picks: with seven already kept and four
            // picked, two are copied and the rest are dropped.
            if (photos.size() >= 9) break;
            // nanoTime keeps copy names distinct, and each copy gets a .jpg name whatever the
            // source format.
            File copy = new File(getCacheDir(), "publish_" + System.nanoTime() + ".jpg");
            // try-with-resources closes the stream, and any failure while opening or copying drops
            // just that image.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                photos.add(copy.getPath());
            } catch (Exception e) {
                // An image that can't be read is left out.
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void publish() {
        String content = ((EditText) findViewById(R.id.etContent)).getText().toString().trim();
        // There is nothing to publish when both the trimmed text and photos are empty.
        if (content.isEmpty() && photos.isEmpty()) {
            return;
        }
        List<AlbumBean> albums = new ArrayList<>();
        for (Object photo : photos) {
            AlbumBean album = new AlbumBean();
            album.url = (String) photo;
            albums.add(album);
        }
        // The progress event is posted before the publish event, and the page closes right after.
        EventBus.getDefault().post(new ShowPublishProgressEvent());
        EventBus.getDefault().post(new PublishImageDynamicEvent(albums, content));
        finish();
    }

    @Override
    public void onPhotoClick(String type, int position, String photo) {
        ArrayList<String> paths = new ArrayList<>();
        for (Object p : photos) paths.add((String) p);
        // The browser gets every path and starts at the tapped position.
        startActivity(new Intent(this, ImageBrowserActivity.class).putExtra("init_show_position", position).putExtra("image_url", paths));
    }

    @Override
    public void onPhotoDelete(String type, int position, String photo) {
        // Removing by position shifts the later paths down, and notifyItemRemoved keeps the list
        // in step with that.
        photos.remove(position);
        adapter.notifyItemRemoved(position);
    }
}
