// Stand-in for the Tencent VOD player (LiteAVSDK_Player, closed and native; no decoder here):
// keeps the play state, the URL and the view it plays into, and reports begin (2004) on start. There is no
// decoder, so the end of a video is handed in (playToEnd).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;
import java.util.WeakHashMap;

public class TXVodPlayer {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004, PLAY_EVT_PLAY_END = 2006;
    /** The players by the view they were last set to play into. */
    private static final Map<TXCloudVideoView, TXVodPlayer> PLAYERS = new WeakHashMap<>();

    private TXVodPlayConfig config;
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private String url;
    private boolean playing;
    private boolean mute;
    private boolean loop;
    private int renderMode;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
        if (view != null) PLAYERS.put(view, this);
    }

    public int startPlay(String url) {
        if (TextUtils.isEmpty(url)) return -1;
        this.url = url;
        playing = true;
        if (listener != null) listener.onPlayEvent(this, PLAY_EVT_PLAY_BEGIN, new Bundle());
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (url != null) playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The player playing into view, or null. */
    public static TXVodPlayer playingOn(TXCloudVideoView view) {
        TXVodPlayer player = PLAYERS.get(view);
        return player != null && player.playing && player.playerView == view ? player : null;
    }

    public String getPlayUrl() {
        return url;
    }

    /** The video plays to its end: a looping player starts it again, else PLAY_EVT_PLAY_END is reported. */
    public void playToEnd() {
        if (loop) {
            startPlay(url);
        } else if (listener != null) {
            listener.onPlayEvent(this, PLAY_EVT_PLAY_END, new Bundle());
        }
    }
}
