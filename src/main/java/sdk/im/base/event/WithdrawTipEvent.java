package sdk.im.base.event;

/** Withdraw tip. */
public class WithdrawTipEvent {
}
