// Stand-in for the Sobot customer-service SDK. No customer-service session runs here, so there
// are never unread replies.
package com.sobot.chat;

import android.content.Context;

public class ZCSobotApi {
    public static void checkIMConnected(Context context, String partnerId) {
    }

    public static int getUnReadMessage(Context context, String partnerId) {
        return 0;
    }
}
