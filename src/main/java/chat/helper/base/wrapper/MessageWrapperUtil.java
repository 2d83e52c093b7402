package chat.helper.base.wrapper;

import com.gj.rong.conversations.MessageConvertUtils;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.message.RoomCustomExtra;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.tencent.imsdk.v2.V2TIMMessage;

/** A room message's extra and send state, read from the IM message. */
public class MessageWrapperUtil {
    private MessageWrapperUtil() {
    }

    /** Null when the message carries no room message. */
    public static Wrapper wrap(V2TIMMessage message) {
        MessageContent content = MessageConvertUtils.convert2MessageContent(message);
        if (!(content instanceof RoomCustomerMessage)) {
            return null;
        }
        return new Wrapper(((RoomCustomerMessage) content).getExtra(), message.getStatus());
    }

    public static class Wrapper {
        public final RoomCustomExtra extra;
        /** V2TIMMessage.V2TIM_MSG_STATUS_*. */
        public final Integer sendStatus;

        Wrapper(RoomCustomExtra extra, Integer sendStatus) {
            this.extra = extra;
            this.sendStatus = sendStatus;
        }
    }
}
