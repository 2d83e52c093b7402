package shared.module.bus.event;

/** The user has left the room. */
public class RoomLeaveEvent {
}
