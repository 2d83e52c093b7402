/*
 * Exposes the greeting parts through getters only; any part, and its value, is null when not set.
 */
package com.gj.rong.model;

/** The greeting the user set up to send automatically: text, image and voice parts. */
public class AutoGreetContentBean {
    /**
     * Each part may be null on its own, so callers check the part before reading its text or URL.
     */
    private TxtMsg txtMsg;
    private ImgMsg imgMsg;
    private VoiceMsg voiceMsg;

    public TxtMsg getTxtMsg() {
        return txtMsg;
    }

    public ImgMsg getImgMsg() {
        return imgMsg;
    }

    public VoiceMsg getVoiceMsg() {
        return voiceMsg;
    }

    public static class TxtMsg {
        private String content;

        public String getContent() {
            return content;
        }
    }

    public static class ImgMsg {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class VoiceMsg {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
