package shared.module.bus.event;

import java.util.Map;

/** The joined room's info, as RoomDataUtils.toMap gives it. */
public class RoomInfoEvent {
    public final Map<String, String> roomInfo;

    public RoomInfoEvent(Map<String, String> roomInfo) {
        this.roomInfo = roomInfo;
    }
}
