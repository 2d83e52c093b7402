/*
 * Sends one greeting request for all the given uids, joined with commas into the uids query
 * parameter; for example, ["a","b"] gives ?uids=a,b. Only a response that passes the check posts a
 * GreetEvent carrying the same uids and tag, and a failure posts no event. The subscription is
 * started here, and the caller gets no handle to it.
 */
package com.zenlemex.chatapp.friends

import app.framework.http.request.BaseRequest
import app.framework.http.response.BaseResponse
import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.rx.BaseObserver
import io.reactivex.Observable
import lib.base.core.network.ApiServiceProvider
import lib.base.core.network.response.ResponseCheckOperator
import lib.base.core.rx.ResponseDataExtractor
import org.greenrobot.eventbus.EventBus

/**
 * 打招呼：发给服务器，成功后通过 EventBus 发出 GreetEvent，tag 标明发起的页面，页面据此刷新对应条目
 */
object GreetManager {

    class GreetEvent(val uids: Array<String>, val tag: Int)

    @JvmStatic
    fun greet(uids: Array<String>, tag: Int) {
        Observable.fromCallable {
            BaseRequest().apply { url = ApiPaths.toServerUrl(ApiPaths.BUSINESS_GREET + "?uids=" + uids.joinToString(",")) }
        }
                .flatMap { ApiServiceProvider.getInstance().post(it) }
                .compose(ResponseCheckOperator())
                .compose(ResponseDataExtractor())
                .subscribe(object : BaseObserver<BaseResponse>() {
                    override fun onNext(t: BaseResponse) {
                        EventBus.getDefault().post(GreetEvent(uids, tag))
                    }
                })
    }
}
