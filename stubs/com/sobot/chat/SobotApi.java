// Stand-in for the Sobot customer-service SDK's settings entry (SobotApi). No chat window runs
// here, so the title mode is kept and nothing else happens.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;

public class SobotApi {
    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String title, boolean applyToAll) {
    }
}
