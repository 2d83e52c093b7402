/*
 * The event only carries a Data holder. Its four strings (jumpId, uid, headPic, nickname) are set
 * once in the constructor and read through getters with no checks, so any of them may be null or
 * empty.
 */
package com.gj.basemodule.notice;

/** A private-letter notice: opens the live room of jumpId, or a chat with the sender. */
public class NoticePrivateLetterEvent {
    private final Data data;

    /**
     * The Data reference is kept as given, not copied.
     */
    public NoticePrivateLetterEvent(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String jumpId;
        private String uid;
        private String headPic;
        private String nickname;

        public Data(String jumpId, String uid, String headPic, String nickname) {
            this.jumpId = jumpId;
            this.uid = uid;
            this.headPic = headPic;
            this.nickname = nickname;
        }

        public String getJumpId() {
            return jumpId;
        }

        public String getUid() {
            return uid;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
