package com.gj.basemodule.model;

/** Posted on EventBus when the last started activity stops (the app goes to the background). */
public class OnAppBackgroundEvent {
}
