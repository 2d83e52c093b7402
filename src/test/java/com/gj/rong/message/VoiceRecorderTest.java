/*
 * Records with VoiceRecorder while the test pushes audio into IdealRecorder's feed by hand, then
 * reads the written file's WAV header to check its format and length. The callback gets a
 * RecordResult once the recorder stops itself at its 30-second cap. Cancel afterwards deletes the
 * file.
 */
package com.gj.rong.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.rong.model.RecordResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import tech.oom.idealrecorder.IdealRecorder;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    @Test
    public void recordsAnEightKilohertzMonoWavCappedAtThirtySecondsAndCancelDeletesIt() throws Exception {
        // A one-element array lets the callback lambda hand the result back to the test.
        RecordResult[] result = new RecordResult[1];
        VoiceRecorder recorder = new VoiceRecorder(RuntimeEnvironment.getApplication(), r -> {
            result[0] = r;
            return null;
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice/v.wav");

        recorder.start(file);
        // 31 s of 8 kHz 16-bit mono, one second at a time: the recorder stops itself at 30 s.
        for (int i = 0; i < 31; i++) {
            // 16000 bytes is one second of audio: 8000 samples × 2 bytes × 1 channel.
            IdealRecorder.getInstance().feed(new byte[16000]);
        }

        assertEquals(30L, result[0].getDuration());
        assertEquals(file, result[0].getFile());
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header.array(), 0, 4));
        assertEquals(1, header.getShort(22));      // channels
        assertEquals(8000, header.getInt(24));     // sample rate
        assertEquals(16, header.getShort(34));     // bits per sample
        // Offset 40 holds the data size: 30 s × 16000 bytes = 480000, so the 31st second fed was
        // not written.
        assertEquals(30 * 16000, header.getInt(40));
        assertTrue(file.exists());

        recorder.cancel();
        assertFalse(file.exists());
    }
}
