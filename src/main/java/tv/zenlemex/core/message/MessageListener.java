package tv.zenlemex.core.message;

/** MessageHandler in the form MessageManager's callers use: the message arrives in onMessageReceive. */
public abstract class MessageListener<T> extends MessageHandler<T> {
    public MessageListener(Class<T> type) {
        super(type);
    }

    public abstract void onMessageReceive(MessageInfo info, T data);

    @Override
    public final void onMessage(MessageInfo info, T data) {
        onMessageReceive(info, data);
    }
}
