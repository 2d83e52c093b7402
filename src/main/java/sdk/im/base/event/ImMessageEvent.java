package sdk.im.base.event;

/** A new IM message arrived. */
public class ImMessageEvent {
    /** The message content. */
    public Object content;
    public String targetId;

    public ImMessageEvent(Object content, String targetId) {
        this.content = content;
        this.targetId = targetId;
    }
}
