/*
 * Drives the recharge screen: start fetches one server response, keeps its tmall URL, and pushes
 * the balance and the products into the view as (id, coin, price) triples. A tapped product
 * arrives as an EventBus post; onItemChosen stores it in chosenItem and asks the view to show the
 * payment choice. The constructor registers the presenter with the view, so creating it is what
 * links the two.
 */
package com.lormedex.calridex.recharge

import app.framework.http.request.BaseRequest
import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.rx.EmptyObserver
import io.reactivex.Observable
import lib.base.core.network.ApiServiceProvider
import lib.base.core.network.response.JsonResponseParser
import lib.base.core.rx.ResponseDataExtractor
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Loads the balance and the recharge products (id, coins, price) from the server; a tapped product
 * (posted on EventBus by RechargeViewBinder) opens the payment choice.
 */
class RechargePresenterImpl(private val view: RechargeContract.RechargeView) : RechargeContract.RechargePresenter {

    class RechargeInfo {
        var balance: String? = null
        var tmallUrl: String? = null
        var list: List<Item>? = null
    }

    class Item {
        var id: String = ""
        var coin: String = ""
        var price: String = ""
    }

    private var tmallUrl: String? = null
    var chosenItem: Triple<*, *, *>? = null
        private set

    init {
        view.setPresenter(this)
    }

    override fun start() {
        Observable.fromCallable { BaseRequest().apply { url = ApiPaths.toServerUrl(ApiPaths.MF_RECHARGE_LIST) } }
                .flatMap { ApiServiceProvider.getInstance().get(it) }
                .compose(JsonResponseParser(RechargeInfo::class.java))
                .map { it.data }
                .compose(ResponseDataExtractor())
                .doOnNext { info ->
                    tmallUrl = info.tmallUrl
                    // A missing balance is shown as "0" instead of blank.
                    view.showBalance(info.balance ?: "0")
                    // A null list becomes an empty one, so the view always receives a list; an
                    // Item left at its defaults gives ("", "", "").
                    view.showRechargeItems(info.list.orEmpty().map { Triple(it.id, it.coin, it.price) })
                }
                .subscribe(EmptyObserver())
    }

    override fun getTmallUrl(): String? = tmallUrl

    /**
     * Runs on the main thread because it touches the view. EventBus calls it only while this
     * object is registered, and it accepts any Triple posted there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemChosen(item: Triple<*, *, *>) {
        chosenItem = item
        view.showRechargeChoice()
    }
}
