package tv.zenlemex.core.message;

/** Envelope of one socket message: its command and the raw JSON text it came as. */
public class MessageInfo {
    public final String cmd;
    public final String raw;
    /** When it arrived (ms). */
    public final long time;

    public MessageInfo(String cmd, String raw) {
        this.cmd = cmd;
        this.raw = raw;
        this.time = System.currentTimeMillis();
    }
}
