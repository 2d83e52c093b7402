/*
 * Carries a call message between two uids; @JvmOverloads gives Java callers constructors that omit
 * trailing defaulted fields.
 */
package com.lormedex.calridex.call

class CallMessage @JvmOverloads constructor(val fromUid: String?, val toUid:String?,val content: String, val isVideoCall: Boolean,val isNeedSendChatMsgForMale:Boolean = false,val vipLevel:Int=0,
                       val mbId:Int=0,val callStatus:String="",val intimacy:Int=-1,val intimacyLevel:Int=0,val nextIntimacy:Int=0)
