package com.gj.rong.room.at

/** The "@someone" markup of room messages: `<at>@name</at>` around each mention. */
class AtMessageHelper {
    companion object {
        /** The content as shown: each mention keeps its text, the tags go. */
        fun formatAtContent(content: String, tag: String): String {
            val close = "</" + tag.removePrefix("<")
            return content.replace(tag, "").replace(close, "")
        }
    }
}
