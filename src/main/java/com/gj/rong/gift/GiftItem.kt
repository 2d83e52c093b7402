package com.gj.rong.gift

/**
 * One gift to play. In the play queue the more valuable gift (price x num) goes first; gifts of
 * equal value play in timestamp order, so a batch keeps the order its timestamps give it.
 */
data class GiftItem(
    val num: Int,
    val effect: String,
    val comboNum: Int,
    val id: Int,
    val name: String,
    val price: Int,
    val imgPreview: String,
    val senderId: String,
    val senderName: String,
    val senderIcon: String,
    val receiverName: String,
    val receiverId: String,
    val showType: Int,
    val jointPlayTimestamp: Long = System.currentTimeMillis()
) : Comparable<GiftItem> {
    override fun compareTo(other: GiftItem): Int {
        val byValue = (other.price.toLong() * other.num).compareTo(price.toLong() * num)
        return if (byValue != 0) byValue else jointPlayTimestamp.compareTo(other.jointPlayTimestamp)
    }
}
