package com.gj.basemodule.db.model

/** A gift as the one-to-one chat stores it. */
class GiftRecord(
    var num: String? = null,
    var effect: String? = null,
    var comboNum: String? = null,
    var id: String? = null,
    var name: String? = null,
    var price: String? = null,
    var imgPreview: String? = null,
    var userId: String? = null,
    var userName: String? = null,
    var userIcon: String? = null,
    var showType: Int = 0
)
