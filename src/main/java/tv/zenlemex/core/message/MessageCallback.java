package tv.zenlemex.core.message;

/** MessageHandler under the name MessageCenter's callers use. */
public abstract class MessageCallback<T> extends MessageHandler<T> {
    public MessageCallback(Class<T> type) {
        super(type);
    }
}
