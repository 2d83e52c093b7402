package core.helper.bus.event;

/** Posted on EventBus when the income page is opened from the Me tab. */
public class IncomeClickEvent {
}
