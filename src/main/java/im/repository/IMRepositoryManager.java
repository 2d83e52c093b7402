/*
 * Finds one message in a one-to-one conversation's history through the Tencent IM V2 SDK by paging
 * until a custom message whose extra msgInfo.msgId equals the wanted id turns up.
 * fetchHistoryMessages loads a page and hands it to searchCallbackMessage, recursing from the
 * page's last message when nothing matched. The match, or null on an empty page or SDK error, is
 * delivered through MessageCallback.
 */
package im.repository;

import com.gj.rong.message.CustomerMessage;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.RoomDataUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

public class IMRepositoryManager {
    private static final String TAG = "IMRepositoryManager";
    private static final IMRepositoryManager INSTANCE = new IMRepositoryManager();

    private IMRepositoryManager() {

    }

    public static IMRepositoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * messageId查询消息
     *
     * @param targetId 会话id
     * @param pageSize 每页记录数
     * @param last     最后一条消息的对象
     * @param msgId    消息唯一id
     */
    private void fetchHistoryMessages(final String targetId, int pageSize, V2TIMMessage last, final String msgId, final MessageCallback callback) {
        // Each success either ends the search or recurses with the page's last message as the
        // anchor. Example: with pageSize 20 and the target on the third page, three SDK calls are
        // made. An SDK error reports null.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(targetId, pageSize, last, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messagesList) {
                if (searchCallbackMessage(messagesList, callback, msgId)) {
                    return;
                }
                // not found on this page, continue from the last message of the page
                fetchHistoryMessages(targetId, pageSize, messagesList.get(messagesList.size() - 1), msgId, callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Returns true when the search is over: an empty or null page (reported as null) or a match
     * (reported as the raw list element, not the converted content). It scans from the last index
     * to the first, and only a CustomerMessage with extra and msgInfo set can match. false tells
     * the caller to fetch another page.
     */
    private <T> boolean searchCallbackMessage(List<T> messagesList, MessageCallback callback, final String msgId) {
        if (messagesList == null || messagesList.size() == 0) {
            callback.onResult(null);
            return true;
        }
        for (int i = messagesList.size() - 1; i >= 0; i--) {
            MessageContent message = RoomDataUtils.getMessageContent(messagesList.get(i));
            if (message instanceof CustomerMessage) {
                CustomerMessage msg = (CustomerMessage) message;
                if (msg.getExtra() != null && msg.getExtra().msgInfo != null && msgId.equals(msg.getExtra().msgInfo.msgId)) {
                    if (callback != null) {
                        callback.onResult(messagesList.get(i));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 拉取更多的messageId 消息
     *
     * @param targetId 会话id
     */
    public void findHistoryMessage(final String targetId, int lastMsgID, final String msgID, int pageCount, final MessageCallback callback) {
        // Starts with a null anchor and forwards whatever the search reports to callback.
        fetchHistoryMessages(targetId, pageCount, null, msgID, new MessageCallback() {

            @Override
            public void onResult(Object lastMessage) {
                callback.onResult(lastMessage);
            }
        });

    }

    public interface MessageCallback {
        void onResult(Object result);
    }
}
