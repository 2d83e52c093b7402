package com.gj.rong.model

import java.io.File

/** A finished voice recording: its length in seconds and its file. */
data class RecordResult(val duration: Long, val file: File)
