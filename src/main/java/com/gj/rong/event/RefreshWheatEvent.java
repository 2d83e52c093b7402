package com.gj.rong.event;

/** The seats are about to change. */
public class RefreshWheatEvent {
}
