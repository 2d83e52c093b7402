package com.gj.basemodule.model;

/** Posted on EventBus as soon as the app comes back to the foreground. */
public class OnAppFrontEventAtOnce {
}
