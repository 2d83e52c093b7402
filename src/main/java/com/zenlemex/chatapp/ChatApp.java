package com.zenlemex.chatapp;

import com.tencent.imsdk.v2.V2TIMManager;

/** App-level start-up steps of the chat module. */
public final class ChatApp {
    private ChatApp() {
    }

    /**
     * Readies the IM SDK before the main screen starts (sign-in follows through ImClient.connect).
     * The IM SDK here keeps its store in process and takes no app id, so readying it is getting
     * its manager.
     */
    public static void initIm() {
        V2TIMManager.getInstance();
    }
}
