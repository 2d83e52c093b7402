package com.gj.rong.model

/**
 * One seat (wheat) of the voice room: position 0 is the host, 1.. the guests. An empty uid marks a
 * free seat. status is the mic: 0 or 2 on, 1 or 3 off. The seat list reads avatar, familyFrame and
 * muteStatus, the header headPic, frame and status: the same values.
 */
class WheatInfoBean(var position: Int) {
    var uid: String = ""
    var nickname: String? = null
    var headPic: String? = null
    var frame: String? = null
    var status: Int = 0
    var role: Int = 0
    var charm: Long = 0
    var isSpeaking: Boolean = false

    val avatar: String? get() = headPic
    val familyFrame: String? get() = frame
    val muteStatus: Int get() = status
}
