package com.gj.rong.message

import android.app.Application
import app.core.util.log.AppLog
import com.lormedex.calridex.common.AudioUtils
import com.gj.rong.model.RecordResult
import java.io.File
import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.d

class VoiceRecorder(
    application: Application,
    val onCompleted: ((result: RecordResult) -> Unit)?
) {

    companion object {
        private const val TAG = "VoiceRecorder"
    }

    private var currentFile: File? = null
    private val recorder = IdealRecorder.j()

    init {
        recorder.k(application)
        recorder.q(
            IdealRecorder.b()
                .g(16)
                .h(8000)
                .e(2)
        )
        recorder.p(30 * 1000L)
        // Logs every recorder event and reports a saved recording with its duration
        recorder.s(object : d() {
            override fun a(error: String?) {
                AppLog.info(TAG, "onFileSaveFailed() called with: error = $error", true)
                super.a(error)
            }

            override fun f(arr: ByteArray?) {
                AppLog.debug(TAG, "onRecordedAllData() called with: arr = $arr")
                super.f(arr)
            }

            override fun b(fileUri: String?) {
                AppLog.info(TAG, "onFileSaveSuccess() called with: fileUri = $fileUri", true)
                fileUri?.let {
                    val file = File(it)
                    // Only an existing regular file is reported. With a null path or a missing
                    // file, onCompleted is never called.
                    if (file.exists() && file.isFile) {
                        val duration = AudioUtils.getDuration(file) / 1000
                        AppLog.debug(TAG, "onFileSaveSuccess() called $duration")

                        this@VoiceRecorder.onCompleted?.invoke(RecordResult(duration, file))
                    } else {
                        AppLog.warn(TAG, "onFileSaveSuccess() file does not exist", true)
                    }
                }
                // super runs whether or not a result was reported.
                super.b(fileUri)
            }

            override fun g() {
                AppLog.info(TAG, "onStartRecording() called", true)
                super.g()
            }

            override fun h() {
                AppLog.info(TAG, "onStopRecording() called", true)
                super.h()
            }

            override fun e(errorCode: Int, errorMsg: String?) {
                AppLog.info(TAG, "onRecordError() called with: code = $errorCode, errorMsg = $errorMsg", true)
                super.e(errorCode, errorMsg)
            }

        })
    }

    fun cancel2() {
        AppLog.debug(TAG, "cancel() called")
        recorder.w()
        // This deletes the file from the last start2. complete2 leaves currentFile set, so
        // cancelling after a completion deletes that recording too.
        currentFile?.delete()
        currentFile = null
    }

    fun complete2() {
        AppLog.debug(TAG, "complete() called")
        recorder.w()
    }

    fun clearCallback() {
        recorder.s(null)
    }

    fun start2(file: File) {
        AppLog.info(TAG, "start() called with: file = $file", true)
        val dir = file.parentFile
        // Missing parent directories are created before the path is given to the recorder.
        if (dir != null && !dir.exists()) {
            file.parentFile?.mkdirs()
        }
        // This is remembered so cancel2 can delete the file.
        this.currentFile = file
        recorder.r(file.absolutePath)
        recorder.v()
    }
}
