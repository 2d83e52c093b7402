/*
 * Holds one matched user's profile as parsed by Gson. Each field is read from the JSON key given
 * in its SerializedName. The nullable types mark the keys the payload may leave out.
 */
package com.zenlemex.chatapp.match.model

import com.google.gson.annotations.SerializedName

/**
 * Gson can fill the fields directly, so a missing key can leave a non-null String as null.
 * isPlaySound has no key and defaults to false. videoBean, voiceBean and isPlaySound stay writable
 * after parsing.
 */
open class MatchUser(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("headPic")
    val headPic: String,
    @SerializedName("age")
    val age: Int,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("constellation")
    val constellation: String,
    @SerializedName("isOnline")
    val isOnline: Boolean,
    @SerializedName("isTPAuth")
    val isTPAuth: Boolean,
    @SerializedName("audioInfo")
    val audioInfo: AudioInfo?,
    @SerializedName("galleryNum")
    val galleryNum: Int,
    @SerializedName("momentNum")
    val momentNum: Int,
    @SerializedName("city")
    val city: String?,
    @SerializedName("distance")
    val distance: String?,
    @SerializedName("voicePrice")
    val voicePrice: String?,
    @SerializedName("videoAuth")
    val videoAuth: String?,
    @SerializedName("videoPrice")
    val videoPrice: String?,
    @SerializedName("voiceAuth")
    val voiceAuth: String?,
    @SerializedName("videoBean")
    var videoBean: String?,
    @SerializedName("voiceBean")
    var voiceBean: String?,
    @SerializedName("toVersion")
    val toVersion: String?,
    @SerializedName("isLoved")
    val isLoved: Boolean,
    var isPlaySound: Boolean = false
)
