package com.lormedex.calridex.common

import java.security.MessageDigest

object Md5Util {
    /** The MD5 of the text's UTF-8 bytes, in lower-case hex. */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
