/*
 * Singleton whose register, unregister and subscribe calls all forward to the GJMessageHelper
 * singleton. Subscriptions made here and through MessageManager therefore land in the same
 * dispatcher and can be removed through either front.
 */
package tv.zenlemex.core.message;

/** A front on the socket-message dispatcher (GJMessageHelper). */
public final class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void register(Object owner) {
        GJMessageHelper.getInstance().register(owner);
    }

    public void unregister(Object owner) {
        GJMessageHelper.getInstance().unregister(owner);
    }

    public <T> void subscribe(MessageCallback<T> callback, String cmd, Object owner) {
        GJMessageHelper.getInstance().subscribe(callback, cmd, owner);
    }
}
