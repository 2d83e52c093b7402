/*
 * Holds a page number plus shared, mutable tab alias values, each -1 until assigned elsewhere.
 */
package com.lormedex.calridex

class TabIndex(val page: Int) {
    companion object {
        /**
         * Exposes static getters and setters to Java callers.
         */
        @JvmStatic
        var tabDynamicAlias: Int = -1

        @JvmStatic
        var tabMessageAlias:Int = -1

        @JvmStatic
        var tabChatAlias:Int = -1

        @JvmStatic
        var tabMeAlias:Int = -1

        @JvmStatic
        var tabDatingAlias:Int = -1

        @JvmStatic
        var tabLiveAlias:Int = -1
    }
}
