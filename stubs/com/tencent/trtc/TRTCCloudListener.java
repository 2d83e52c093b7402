// Stand-in for the TRTC SDK (com.tencent.trtc): the callbacks the app's voice room and calls override.
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

public abstract class TRTCCloudListener {
    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    /** A remote user left the room (reason 0: it exited). */
    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public abstract static class TRTCLogListener {
        public abstract void onLog(String log, int level, String module);
    }
}
