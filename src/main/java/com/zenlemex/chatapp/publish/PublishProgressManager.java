/*
 * One shared instance holds the publishing flag and at most one indeterminate bar, and update
 * shows the bar exactly while the flag is set. show puts a new bar at the top of the activity's
 * content view and applies the current flag, so a screen shown in the middle of a publish sees the
 * bar at once. The start and end methods only flip the flag and call update.
 */
package com.zenlemex.chatapp.publish;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * The progress bar of a moment being published, laid over the top of the activity given to show:
 * visible from startImages/startVideo (type 1 images, 2 video) until onSuccess or onFailure.
 */
public class PublishProgressManager {
    private static final PublishProgressManager INSTANCE = new PublishProgressManager();
    private ProgressBar bar;
    private boolean publishing;

    public static PublishProgressManager getInstance() {
        return INSTANCE;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void show(Activity activity) {
        // Removes the bar from any previous show first, so only one bar is ever kept.
        release();
        // The horizontal style gives a thin bar. Indeterminate, because no progress amount is
        // tracked.
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar, params);
        // Called before any start or end, this hides the new bar; called mid-publish, it shows it.
        update();
    }

    public void startImages(List<AlbumBean> albums, String content, int type) {
        publishing = true;
        update();
    }

    public void startVideo(String videoPath, int type) {
        publishing = true;
        update();
    }

    public void onSuccess() {
        publishing = false;
        update();
    }

    public void onFailure() {
        publishing = false;
        update();
    }

    public void release() {
        if (bar != null && bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        // The reference is dropped even when the bar had no parent, so no earlier activity's view
        // is kept.
        bar = null;
    }

    private void update() {
        if (bar != null) {
            // GONE when idle, so the hidden bar takes no space.
            bar.setVisibility(publishing ? View.VISIBLE : View.GONE);
        }
    }
}
