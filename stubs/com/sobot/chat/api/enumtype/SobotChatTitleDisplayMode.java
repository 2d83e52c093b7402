// Stand-in for the Sobot customer-service SDK's chat title modes.
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    Default, ShowFixedText, ShowCompanyName
}
