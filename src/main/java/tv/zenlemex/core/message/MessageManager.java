/*
 * Singleton that forwards register and unregister to the GJMessageHelper singleton, and forwards
 * addListener to its subscribe. It shares that one dispatcher with MessageCenter, so owners
 * registered through either front are the same owners.
 */
package tv.zenlemex.core.message;

/** A front on the socket-message dispatcher (GJMessageHelper). */
public final class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void register(Object owner) {
        GJMessageHelper.getInstance().register(owner);
    }

    public void unregister(Object owner) {
        GJMessageHelper.getInstance().unregister(owner);
    }

    public <T> void addListener(MessageListener<T> listener, String cmd, Object owner) {
        GJMessageHelper.getInstance().subscribe(listener, cmd, owner);
    }
}
