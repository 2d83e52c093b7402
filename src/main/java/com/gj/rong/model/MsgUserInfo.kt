package com.gj.rong.model

/** The sender of a one-to-one chat message. */
class MsgUserInfo(var id: String? = null, var name: String? = null, var icon: String? = null)
