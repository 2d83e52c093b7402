/*
 * Holds one process-wide matching flag behind a singleton. stopMatch clears the flag without using
 * the activity it is given.
 */
package com.zenlemex.chatapp.match.helper;

import android.app.Activity;

/** Tracks whether quick matching is running. */
public class MatchManager {
    private static final MatchManager INSTANCE = new MatchManager();
    private boolean matching;

    public static MatchManager getInstance() {
        return INSTANCE;
    }

    public boolean isMatching() {
        return matching;
    }

    public void stopMatch(Activity activity) {
        matching = false;
    }
}
