// Stand-in for the Sobot customer-service SDK. No customer-service session runs here, so there
// are never unread replies.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.Information;

public class ZCSobotApi {
    public static void checkIMConnected(Context context, String partnerId) {
    }

    public static int getUnReadMessage(Context context, String partnerId) {
        return 0;
    }

    /** Would open the customer-service chat; there is no chat service here. */
    public static void openZCChat(Context context, Information information) {
    }
}
