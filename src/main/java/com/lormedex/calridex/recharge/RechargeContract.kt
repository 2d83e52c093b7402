/*
 * Pairs the recharge screen with its presenter: the view is handed its presenter, and the
 * presenter pushes the balance, the product triples (id, coins, price) and the payment choice into
 * the view.
 */
package com.lormedex.calridex.recharge

import android.app.Activity

interface RechargeContract {
    interface RechargeView {
        fun setPresenter(presenter: RechargePresenter)
        fun getHostActivity(): Activity
        fun showBalance(balance: String)
        fun showRechargeChoice()
        fun showRechargeItems(data: List<Triple<String, String, String>>)
    }

    interface RechargePresenter {
        fun start()
        fun getTmallUrl(): String?
    }
}
