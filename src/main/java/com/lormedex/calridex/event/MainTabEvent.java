/*
 * Records a tab switch as the previous and the new tab numbers, fixed at construction.
 */
package com.lormedex.calridex.event;

/** The main screen switched tabs. */
public class MainTabEvent {
    private final int oldTab;
    private final int newTab;

    public MainTabEvent(int oldTab, int newTab) {
        this.oldTab = oldTab;
        this.newTab = newTab;
    }

    public int getOldTab() {
        return oldTab;
    }

    public int getNewTab() {
        return newTab;
    }
}
