// Stand-in for the TRTC SDK (com.tencent.trtc.TRTCCloud; its native audio engine and servers can't
// be had here). It keeps the room state the app sets (room, role, local audio, remote mute) and,
// while in a room with volume evaluation on, reports every interval a volume for each user it has
// been told is talking (setTalkingUsers: the stand-in's side of the remote room), and that a remote
// user left its room when the API server stand-in says so (remoteUserLeft). No audio.
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TRTCCloud {
    private static TRTCCloud instance;
    private static TRTCCloudListener.TRTCLogListener logListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TRTCCloudListener> listeners = new CopyOnWriteArrayList<>();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private int role = TRTCCloudDef.TRTCRoleAudience;
    private boolean localAudio, remoteAudioMuted;
    private int volumeInterval;
    private final List<String> talking = new ArrayList<>();
    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            synchronized (talking) {
                for (String uid : talking) {
                    TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
                    info.userId = uid;
                    info.volume = 60;
                    volumes.add(info);
                }
            }
            for (TRTCCloudListener l : all()) l.onUserVoiceVolume(volumes, volumes.isEmpty() ? 0 : 60);
            handler.postDelayed(this, volumeInterval);
        }
    };

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public static void setConsoleEnabled(boolean enabled) {
    }

    public static void setLogListener(TRTCCloudListener.TRTCLogListener l) {
        logListener = l;
    }

    public void setListener(TRTCCloudListener l) {
        listener = l;
    }

    public void addListener(TRTCCloudListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    private List<TRTCCloudListener> all() {
        List<TRTCCloudListener> list = new ArrayList<>(listeners);
        if (listener != null && !list.contains(listener)) list.add(0, listener);
        return list;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeInterval = intervalMs;
        handler.removeCallbacks(volumeTick);
        if (params != null && intervalMs > 0) handler.postDelayed(volumeTick, intervalMs);
    }

    public void enterRoom(TRTCCloudDef.TRTCParams p, int scene) {
        params = p;
        role = p.role;
        log("enterRoom " + p.roomId + " as " + p.userId);
        handler.post(() -> {
            for (TRTCCloudListener l : all()) l.onEnterRoom(1);
        });
        enableAudioVolumeEvaluation(volumeInterval);
    }

    public void exitRoom() {
        if (params == null) return;
        params = null;
        localAudio = false;
        handler.removeCallbacks(volumeTick);
        log("exitRoom");
        handler.post(() -> {
            for (TRTCCloudListener l : all()) l.onExitRoom(0);
        });
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void stopPublishing() {
    }

    public void muteAllRemoteAudio(boolean mute) {
        remoteAudioMuted = mute;
    }

    public void switchRole(int newRole) {
        role = newRole;
    }

    /** The users of the room who are talking now; reported at the next volume evaluation. */
    public void setTalkingUsers(String... userIds) {
        synchronized (talking) {
            talking.clear();
            talking.addAll(Arrays.asList(userIds));
        }
    }

    /** The remote room's side: userId left room roomId; this client hears of it when it is in that room as another user. */
    public void remoteUserLeft(int roomId, String userId) {
        handler.post(() -> {
            if (params == null || params.roomId != roomId || params.userId.equals(userId)) return;
            for (TRTCCloudListener l : all()) l.onRemoteUserLeaveRoom(userId, 0);
        });
    }

    public boolean isInRoom() {
        return params != null;
    }

    public TRTCCloudDef.TRTCParams getRoomParams() {
        return params;
    }

    public int getRole() {
        return role;
    }

    public boolean isLocalAudioStarted() {
        return localAudio;
    }

    public boolean isRemoteAudioMuted() {
        return remoteAudioMuted;
    }

    private static void log(String msg) {
        if (logListener != null) logListener.onLog(msg, 1, "TRTCCloud");
    }
}
