// Stand-in for IdealRecorder (JitPack-only). The microphone is a device: PCM samples are handed in
// through feed(); stop() writes them to the record file as a WAV with the configured format.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioFormat;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IdealRecorder {
    private static final IdealRecorder INSTANCE = new IdealRecorder();

    private RecordConfig config = new RecordConfig();
    private long maxRecordTime = 6000L;
    private StatusListener listener;
    private String filePath;
    private ByteArrayOutputStream pcm;

    public static IdealRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored in this stub, whereas the real recorder keeps it for its own audio
     * work.
     */
    public IdealRecorder init(Context context) {
        return this;
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long ms) {
        this.maxRecordTime = ms;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener listener) {
        this.listener = listener;
        return this;
    }

    public IdealRecorder setRecordFilePath(String path) {
        this.filePath = path;
        return this;
    }

    /**
     * This stub only resets the sample buffer, reports the start and always returns true; it
     * captures nothing itself, unlike the real recorder, which records from the microphone on its
     * own once started.
     */
    public boolean start() {
        pcm = new ByteArrayOutputStream();
        if (listener != null) listener.onStartRecording();
        return true;
    }

    /** Samples captured by the microphone; recording stops by itself at the maximum time. */
    public void feed(byte[] samples) {
        if (pcm == null) return;
        int left = (int) Math.min(Integer.MAX_VALUE, maxRecordTime * byteRate() / 1000) - pcm.size();
        pcm.write(samples, 0, Math.max(0, Math.min(left, samples.length)));
        if (pcm.size() * 1000L >= maxRecordTime * byteRate()) stop();
    }

    public void stop() {
        if (pcm == null) return;
        byte[] data = pcm.toByteArray();
        pcm = null;
        StatusListener l = listener;
        if (l == null) return;
        l.onStopRecording();
        l.onRecordedAllData(data);
        if (filePath == null) return;
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(wavHeader(data.length));
            out.write(data);
        } catch (IOException e) {
            l.onFileSaveFailed(e.getMessage());
            return;
        }
        l.onFileSaveSuccess(filePath);
    }

    private int channels() {
        return config.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    private int bits() {
        return config.audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    private int byteRate() {
        return config.sampleRate * channels() * bits() / 8;
    }

    private byte[] wavHeader(int dataLength) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLength).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels())
                .putInt(config.sampleRate).putInt(byteRate()).putShort((short) (channels() * bits() / 8))
                .putShort((short) bits());
        b.put("data".getBytes()).putInt(dataLength);
        return b.array();
    }

    public static class RecordConfig {
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int sampleRate = 16000;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public RecordConfig setChannelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public RecordConfig setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public RecordConfig setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }
    }
}
