/*
 * Builds an overlay window that adds itself to the WindowManager in its constructor, with a video
 * area above a talk-time label. All touches stop at the root and, once past the touch slop, move
 * the window by rewriting the shared LayoutParams offsets and calling updateViewLayout. Callers
 * pick the mode, set the label text and call removeFromWindow when done.
 */
package com.calridex.audiochat.onevone.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.audiochat.R;

/**
 * The minimized call: a small window over other apps with the call's video (mode 1) or just its
 * talk time (mode 2); it can be dragged about and is added to the window when made.
 */
public class VoiceFloatingView extends LinearLayout {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final FrameLayout txCloudVideoView;
    private final FrameLayout layoutVideo;
    private final TextView callTime;
    private final int touchSlop;
    private boolean dragging;
    private float downX;
    private float downY;
    private int startX;
    private int startY;

    public VoiceFloatingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        layoutVideo = new FrameLayout(context);
        txCloudVideoView = new FrameLayout(context);
        // Sizes are raw pixels, not dp: a 90x120 camera slot sits in the bottom-end corner of the
        // 270x360 video area.
        layoutVideo.addView(txCloudVideoView, new FrameLayout.LayoutParams(90, 120, Gravity.END | Gravity.BOTTOM));
        addView(layoutVideo, new LayoutParams(270, 360));
        callTime = new TextView(context);
        callTime.setId(R.id.call_time);
        callTime.setTextColor(Color.WHITE);
        callTime.setGravity(Gravity.CENTER);
        addView(callTime, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is used from API 26 and TYPE_PHONE before it;
        // FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With TOP|END gravity, x counts from the right edge and y from the top, so the window
        // starts 200 px down at the right edge.
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = 200;
        windowManager.addView(this, params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showCallEnded() {
        callTime.setText(R.string.call_ended);
    }

    public void removeFromWindow() {
        // It only removes the view while it is attached, so calls after the first do nothing.
        if (isAttachedToWindow()) {
            windowManager.removeView(this);
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    /** 1 video, 2 voice. */
    public void setMode(int mode) {
        layoutVideo.setVisibility(mode == 1 ? VISIBLE : GONE);
    }

    public void setCallTime(String time) {
        callTime.setText(time);
    }

    /** Holds the local camera view. */
    public ViewGroup getTXCloudVideoView() {
        return txCloudVideoView;
    }

    /** Holds the remote renderer, beneath the camera view. */
    public ViewGroup getLayoutVideo() {
        return layoutVideo;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every gesture at the root, so children get no touches and the whole
        // window can be dragged.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Offsets are measured from these start values rather than step by step, so
                // rounding does not build up over a long drag.
                dragging = false;
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Dragging starts once either axis passes the slop and stays on until the next
                // ACTION_DOWN, so isDragging is still true after release. Example: with slop 8 and
                // start x 0, moving the finger 30 px left gives dx -30 and params.x 30.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    // Gravity END: x grows leftwards.
                    params.x = startX - (int) dx;
                    params.y = startY + (int) dy;
                    windowManager.updateViewLayout(this, params);
                }
                break;
            default:
                break;
        }
        // Passing events to super keeps the view's standard click handling alongside the drag.
        return super.onTouchEvent(event);
    }
}
