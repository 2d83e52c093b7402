package com.lormedex.calridex.common

import java.io.File
import java.io.RandomAccessFile

object AudioUtils {

    /** Length in ms of a PCM WAV file: its data bytes over the header's byte rate; 0 if unreadable. */
    @JvmStatic
    fun getDuration(file: File): Long {
        if (file.length() <= 44) return 0
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(28)
            val byteRate = Integer.reverseBytes(raf.readInt())
            return if (byteRate > 0) (file.length() - 44) * 1000 / byteRate else 0
        }
    }
}
