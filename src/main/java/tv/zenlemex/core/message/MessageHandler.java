package tv.zenlemex.core.message;

/** Receives socket messages of one command, parsed into {@code T}, on the main thread. */
public abstract class MessageHandler<T> {
    final Class<T> type;

    public MessageHandler(Class<T> type) {
        this.type = type;
    }

    public abstract void onMessage(MessageInfo info, T data);
}
