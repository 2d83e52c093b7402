/*
 * Records mono, 8 kHz, 16-bit PCM audio into a file of the caller's choice through the recorder
 * from IdealRecorder.getInstance(). The constructor sets the configuration and a status listener.
 * After that, start begins recording, and complete or cancel stops it. Results are not returned by
 * complete: they reach onCompleted only through the listener's onFileSaveSuccess, as the file's
 * duration and the file itself. clearCallback detaches that listener, so later saves are no longer
 * reported.
 */
package com.gj.rong.message

import android.app.Application
import android.media.AudioFormat
import app.core.util.log.AppLog
import com.lormedex.calridex.common.AudioUtils
import com.gj.rong.model.RecordResult
import java.io.File
import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.StatusListener

class VoiceRecorder(
    application: Application,
    val onCompleted: ((result: RecordResult) -> Unit)?
) {

    companion object {
        private const val TAG = "VoiceRecorder"
    }

    private var currentFile: File? = null
    private val recorder = IdealRecorder.getInstance()

    init {
        recorder.init(application)
        recorder.setRecordConfig(
            IdealRecorder.RecordConfig()
                .setChannelConfig(AudioFormat.CHANNEL_IN_MONO)
                .setSampleRate(8000)
                .setAudioFormat(AudioFormat.ENCODING_PCM_16BIT)
        )
        // Caps recording at 30 * 1000 = 30000 ms, which is 30 seconds.
        recorder.setMaxRecordTime(30 * 1000L)
        // Logs every recorder event and reports a saved recording with its duration
        recorder.setStatusListener(object : StatusListener() {
            override fun onFileSaveFailed(error: String?) {
                AppLog.info(TAG, "onFileSaveFailed() called with: error = $error", true)
                super.onFileSaveFailed(error)
            }

            override fun onRecordedAllData(arr: ByteArray?) {
                AppLog.debug(TAG, "onRecordedAllData() called with: arr = $arr")
                super.onRecordedAllData(arr)
            }

            override fun onFileSaveSuccess(fileUri: String?) {
                AppLog.info(TAG, "onFileSaveSuccess() called with: fileUri = $fileUri", true)
                // A null fileUri reports nothing and logs no warning.
                fileUri?.let {
                    val file = File(it)
                    if (file.exists() && file.isFile) {
                        // If getDuration returns a whole count, integer division drops the
                        // remainder, so 2500 becomes 2.
                        val duration = AudioUtils.getDuration(file) / 1000
                        AppLog.debug(TAG, "onFileSaveSuccess() called $duration")

                        // onCompleted is nullable, so with no callback the saved file is silently
                        // kept and not reported.
                        this@VoiceRecorder.onCompleted?.invoke(RecordResult(duration, file))
                    } else {
                        AppLog.warn(TAG, "onFileSaveSuccess() file does not exist", true)
                    }
                }
                super.onFileSaveSuccess(fileUri)
            }

            override fun onStartRecording() {
                AppLog.info(TAG, "onStartRecording() called", true)
                super.onStartRecording()
            }

            override fun onStopRecording() {
                AppLog.info(TAG, "onStopRecording() called", true)
                super.onStopRecording()
            }

            override fun onRecordError(errorCode: Int, errorMsg: String?) {
                AppLog.info(TAG, "onRecordError() called with: code = $errorCode, errorMsg = $errorMsg", true)
                super.onRecordError(errorCode, errorMsg)
            }

        })
    }

    fun cancel() {
        AppLog.debug(TAG, "cancel() called")
        recorder.stop()
        // This deletes the file from the last start. complete leaves currentFile set, so
        // cancelling after a completion deletes that recording too.
        currentFile?.delete()
        currentFile = null
    }

    /**
     * Only stops the recorder. Any result arrives later through onFileSaveSuccess.
     */
    fun complete() {
        AppLog.debug(TAG, "complete() called")
        recorder.stop()
    }

    fun clearCallback() {
        // With the listener removed, recordings still save but onCompleted is never invoked.
        recorder.setStatusListener(null)
    }

    fun start(file: File) {
        AppLog.info(TAG, "start() called with: file = $file", true)
        val dir = file.parentFile
        // Creates the parent directory only when it is missing, so the recorder can write into it.
        if (dir != null && !dir.exists()) {
            file.parentFile?.mkdirs()
        }
        // This is remembered so cancel can delete the file.
        this.currentFile = file
        // The path must be set before start so that this recording goes to the given file.
        recorder.setRecordFilePath(file.absolutePath)
        recorder.start()
    }
}
