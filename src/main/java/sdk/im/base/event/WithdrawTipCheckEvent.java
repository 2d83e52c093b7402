package sdk.im.base.event;

/** Check whether the withdraw tip should show. */
public class WithdrawTipCheckEvent {
}
