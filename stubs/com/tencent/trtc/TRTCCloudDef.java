// Stand-in for the TRTC SDK (com.tencent.trtc, a real-time audio/video service whose native
// libraries can't load here): the constants and beans the app's voice room passes in.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTC_APP_SCENE_VOICE_CHATROOM = 3;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public String streamId;
        public int role = TRTCRoleAnchor;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    public static class TRTCVolumeInfo {
        /** "" for the local user. */
        public String userId;
        public int volume;
    }
}
