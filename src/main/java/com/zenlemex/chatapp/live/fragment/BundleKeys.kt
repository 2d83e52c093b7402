/*
 * Gives the Bundle keys under which fragments pass rid and rankType.
 */
package com.zenlemex.chatapp.live.fragment

object BundleKeys {
    fun ridKey(): String = "rid"

    fun rankTypeKey(): String = "rankType"
}
