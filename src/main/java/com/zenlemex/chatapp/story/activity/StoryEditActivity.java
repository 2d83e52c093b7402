/*
 * Keeps at most one chosen photo. A pick is copied into the cache directory, held in photo and
 * shown as the only path in photos, while a delete clears both. Publishing needs that file; it
 * sends the file with the text and the trimmed lover id through StoryRepository and takes the
 * answer on the main thread. pending blocks a second publish while one runs and is disposed in
 * onDestroy.
 */
package com.zenlemex.chatapp.story.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.R;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicPhotoBinder;
import com.zenlemex.chatapp.story.itembinder.StoryEditPhotoBinder;
import com.zenlemex.chatapp.storyapi.StoryRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.AppUtils;

/**
 * Writes a love story: text, the lover's id and a photo from the gallery, shown in a row through
 * StoryEditPhotoBinder (a tap views it, the corner removes it). Shows the extras it was opened with;
 * publishing saves the story and closes with RESULT_OK.
 */
public class StoryEditActivity extends AppCompatActivity implements DynamicPhotoBinder.Listener {
    private static final int REQUEST_PHOTO = 1;
    /**
     * Backs the adapter directly, so changes here need notifyDataSetChanged; it holds zero or one
     * path string.
     */
    private final List<Object> photos = new ArrayList<>();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(photos);
    /**
     * Set only after a full copy; null means no photo, which publish refuses.
     */
    private File photo;
    private Disposable pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_edit);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.story_extras)).setText(extras == null ? "" : extras.toString());
        // Only String items are registered, matching the paths put into photos; this activity
        // receives the taps and deletes.
        adapter.register(String.class, new StoryEditPhotoBinder("story", this));
        RecyclerView row = findViewById(R.id.story_photos);
        row.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        row.setAdapter(adapter);
        findViewById(R.id.story_photo).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO));
        findViewById(R.id.story_publish).setOnClickListener(v -> publish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks and results without a uri.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // A nanoTime name gives each pick its own file.
        File file = new File(getCacheDir(), "story_photo_" + System.nanoTime());
        // openInputStream may return null; the read then throws the NullPointerException caught
        // below, and the old photo stays.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            photo = file;
            // clear then add replaces the earlier pick, keeping a single photo.
            photos.clear();
            photos.add(file.getPath());
            adapter.notifyDataSetChanged();
        } catch (IOException | NullPointerException e) {
            AppUtils.showToast(R.string.story_photo_failed);
        }
    }

    private void publish() {
        if (photo == null) {
            AppUtils.showToast(R.string.story_photo_needed);
            return;
        }
        // RxJava's lambda subscriber counts as disposed after success or error, so a failed
        // publish can be retried.
        if (pending != null && !pending.isDisposed()) {
            return;
        }
        // The text is sent untrimmed; the lover id is trimmed.
        String content = ((EditText) findViewById(R.id.story_content)).getText().toString();
        String lover = ((EditText) findViewById(R.id.story_lover)).getText().toString().trim();
        pending = StoryRepository.INSTANCE.saveStory(content, photo, lover)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    setResult(RESULT_OK);
                    finish();
                }, e -> AppUtils.showToast(String.valueOf(e.getMessage())));
    }

    @Override
    public void onPhotoClick(String type, int position, String path) {
        // Only the tapped path is passed, so the browser opens at 0 whatever position was tapped.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        startActivity(new Intent(this, ImageBrowserActivity.class).putExtra("init_show_position", 0).putExtra("image_url", paths));
    }

    @Override
    public void onPhotoDelete(String type, int position, String path) {
        // Clears both, so publish asks for a photo again; the cached file stays on disk.
        photo = null;
        photos.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the save from calling setResult or finish on a destroyed page.
        if (pending != null) {
            pending.dispose();
        }
        super.onDestroy();
    }
}
