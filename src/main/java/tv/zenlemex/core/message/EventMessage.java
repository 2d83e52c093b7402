package tv.zenlemex.core.message;

/** A named event with a text and a result object, handed to room event handlers. */
public class EventMessage {
    public final String name;
    public final String msg;
    public final Object result;

    public EventMessage(String name, String msg, Object result) {
        this.name = name;
        this.msg = msg;
        this.result = result;
    }
}
