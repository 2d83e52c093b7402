package com.lormedex.calridex.mode

import java.io.Serializable

/** A received push: what its notification shows. */
class PushMessage(val title: String?, val content: String) : Serializable
