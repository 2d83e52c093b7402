package com.gj.basemodule.listener;

/** A main-screen tab fragment told when its tab is left, tapped again or shown. */
public interface TabFragmentListener {
    void onTabLeave();

    void onTabReselected();

    void onTabShow();
}
