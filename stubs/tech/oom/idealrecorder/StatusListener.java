// Stand-in for IdealRecorder's (JitPack-only) recorder events; every event is a no-op by default.
package tech.oom.idealrecorder;

public class StatusListener {
    public void onStartRecording() {
    }

    public void onRecordedAllData(byte[] arr) {
    }

    public void onStopRecording() {
    }

    public void onFileSaveSuccess(String fileUri) {
    }

    public void onFileSaveFailed(String error) {
    }

    public void onRecordError(int code, String errorMsg) {
    }
}
