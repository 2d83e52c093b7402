package com.lormedex.calridex.event;

/** RxBus: download the base-info file again. */
public class GetBaseInfoEvent {
}
