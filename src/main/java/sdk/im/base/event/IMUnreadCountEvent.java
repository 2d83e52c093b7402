package sdk.im.base.event;

/** The IM unread total; posted sticky. */
public class IMUnreadCountEvent {
    public int count;

    public IMUnreadCountEvent(int count) {
        this.count = count;
    }
}
