package com.gj.rong.model

/** A gift as the one-to-one chat message carries it. */
class GiftInfo(
    var num: String = "0",
    var comboNum: String = "0",
    var id: String = "0",
    var price: String = "0",
    var androidEffect: String? = null,
    var androidVapEffect: String? = null,
    var name: String? = null,
    var imgPreview: String? = null,
    var showType: Int = 0
)
