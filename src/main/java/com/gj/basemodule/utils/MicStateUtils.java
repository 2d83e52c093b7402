/*
 * Asks the system audio service, through the app-wide context, whether the microphone is muted,
 * and inverts the answer.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.media.AudioManager;

import tv.zenlemex.core.util.AppUtils;

public final class MicStateUtils {
    private MicStateUtils() {
    }

    /** Whether the microphone is on (not muted system-wide). */
    public static boolean isMicOpen() {
        AudioManager am = (AudioManager) AppUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        return !am.isMicrophoneMute();
    }
}
