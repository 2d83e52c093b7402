/*
 * Runs the shared TrtcVoiceRoom singleton through one session and checks each step on its
 * TRTCCloud: join as anchor with the mic on, a wheat ban that blocks starting local audio until it
 * is lifted, muting remote audio, dropping to audience, and leaving.
 */
package com.calridex.audiochat.onevone.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrtcVoiceRoomTest {

    @Test
    public void wheatBanKeepsTheMicOffUntilLiftedAndLeavingEndsTheRoom() {
        TrtcVoiceRoom room = TrtcVoiceRoom.instance;
        TRTCCloud trtc = room.getTrtcCloud();
        // A one-element array lets the lambda count. The test expects two starts: the join and the
        // enable after the ban is lifted. The enable made while banned must not count.
        int[] started = new int[1];
        room.joinRoom("10001", "sig", "2001", "2001_2001_10001", true, () -> started[0]++);
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, trtc.getRoomParams().role);
        assertTrue(trtc.isLocalAudioStarted());
        // rejectIfInRoom is true while a room is joined and false once it is left, as the last
        // assertion checks.
        assertTrue(room.rejectIfInRoom());

        room.applyBanWheat(true);
        assertFalse(trtc.isLocalAudioStarted());
        room.enableLocalAudio(true);
        assertFalse(trtc.isLocalAudioStarted());
        room.applyBanWheat(false);
        room.enableLocalAudio(true);
        assertTrue(trtc.isLocalAudioStarted());
        assertEquals(2, started[0]);

        room.muteRemoteAudio(true);
        assertTrue(trtc.isRemoteAudioMuted());
        // After switching to audience the local mic is expected to be off.
        room.switchRole(false, true);
        assertEquals(TRTCCloudDef.TRTCRoleAudience, trtc.getRole());
        assertFalse(trtc.isLocalAudioStarted());

        room.leaveRoom();
        assertFalse(trtc.isInRoom());
        assertFalse(room.rejectIfInRoom());
    }
}
