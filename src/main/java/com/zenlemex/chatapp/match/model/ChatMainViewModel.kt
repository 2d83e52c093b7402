/*
 * Builds HTTP GET requests and runs each through an RxJava chain that ends by showing the response
 * data as a message. A Callable creates the BaseRequest only when the chain is subscribed, and a
 * dispatcher sends it through ApiServiceProvider's post or get. The result then passes through
 * ResponseCheckOperator and ResponseDataExtractor, and RxLogger logs every event. Each
 * subscription is added to the inherited disposables container.
 */
package com.zenlemex.chatapp.match.model

import android.content.Context
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.network.BaseRepository
import com.gj.basemodule.network.NetConstants
import com.gj.basemodule.network.RequestMethod
import com.gj.basemodule.network.RxLogger
import com.gj.basemodule.rx.BaseObserver
import lib.base.core.network.ApiServiceProvider
import app.framework.http.request.BaseRequest
import app.framework.http.response.BaseResponse
import lib.base.core.network.response.ResponseCheckOperator
import lib.base.core.rx.ResponseDataExtractor
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.Callable
import tv.zenlemex.core.util.AppUtils

class ChatMainViewModel() : BaseViewModel() {

    val baseRepository = BaseRepository()

    /**
     * 携带 token 发起上报请求
     */
    private fun sendReport(token: String) {

        // Both steps are built here with RequestMethod.GET, so the dispatcher always takes its get
        // branch on this path.
        Observable.fromCallable(ReportUrlCallable(token))
            .flatMap(ReportRequestDispatcher(RequestMethod.GET))
            .compose(ResponseCheckOperator())
            .compose(ResponseDataExtractor())
            .doOnEach(RxLogger(NetConstants.MF_INDEX_AN_TIAN_REPORT))
            .doOnSubscribe {
                // Registers the subscription as soon as it starts, so it can be disposed along
                // with the view model's other subscriptions.
                disposables.add(it)
            }
            .subscribe(ReportResultObserver())
    }

    private fun initialize() {

    }

    fun bindContext(context: Context) {
    }

    fun fetchUrl(url: String) {
        // Unlike the report path, the url is sent exactly as given, without
        // NetConstants.toServerUrl, and it is also used as the log tag.
        Observable.fromCallable(UrlRequestCallable(url))
            .flatMap(UrlRequestDispatcher(RequestMethod.GET))
            .compose(ResponseCheckOperator())
            .compose(ResponseDataExtractor())
            .doOnEach(RxLogger(url))
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(UrlResultObserver())

    }


    /**
     * 构建上报请求
     */
    class ReportUrlCallable(private val token: String) :
        Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val request = BaseRequest()
            // For token "abc" this gives the report path plus "?token=abc", which toServerUrl then
            // turns into the full server address.
            val baseUrl = "${NetConstants.MF_INDEX_AN_TIAN_REPORT}?token=${token}"
            request.url = NetConstants.toServerUrl(baseUrl)
            return request
        }

    }

    /**
     * 控制请求的分发
     */
    class ReportRequestDispatcher(private val method: RequestMethod) :  Function<BaseRequest, ObservableSource<out String>> {
        override fun apply(request: BaseRequest): ObservableSource<out String> {
            // Any method other than POST, including GET, goes to get.
            return if (method==RequestMethod.POST){
                ApiServiceProvider.getInstance().post(request)
            }else{
                ApiServiceProvider.getInstance().get(request)
            }
        }

    }


    /**
     * 以 url 构建请求
     */
    class UrlRequestCallable(private val url: String) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val request = BaseRequest()
            request.url = url
            return request
        }
    }

    /**
     * Same selection as ReportRequestDispatcher.
     */
    class UrlRequestDispatcher(private val method: RequestMethod) : Function<BaseRequest, ObservableSource<out String>> {
        override fun apply(request: BaseRequest): ObservableSource<out String> {
            return if (method == RequestMethod.POST) {
                ApiServiceProvider.getInstance().post(request)
            } else {
                ApiServiceProvider.getInstance().get(request)
            }
        }
    }

    /**
     * Each emitted response has its data field shown through AppUtils.showMessage.
     */
    class UrlResultObserver : BaseObserver<BaseResponse>() {

        override fun onNext(t: BaseResponse) {
            AppUtils.showMessage(t.data)
        }

    }

    /**
     * Handles report responses the same way as UrlResultObserver.
     */
    class ReportResultObserver : BaseObserver<BaseResponse>() {

        override fun onNext(t: BaseResponse) {
            AppUtils.showMessage(t.data)
        }

    }

}
