package com.lormedex.user.oauth

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.UMShareAPI
import io.reactivex.Observable

/**
 * The three providers share one UMShareAPI instance and are only built on first use.
 */
open class ThirdPartyLogin(private val activity: Activity) {

    // 友盟第三方授权登陆库
    private val oAuthApi = UMShareAPI.get(activity.applicationContext)

    // OAuth获取QQ登陆信息
    private val qq by lazy { QqAuth(activity, oAuthApi) }
    // OAuth获取微信登陆信息
    private val weChat by lazy { WeChatAuth(activity, oAuthApi) }
    // OAuth获取新浪微博登陆信息
    private val sina by lazy { SinaAuth(activity, oAuthApi) }

    fun release() {
        oAuthApi.release()
    }

    /**
     * The host Activity must forward its onActivityResult here so the shared API can deliver
     * authorization results to the providers.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        oAuthApi.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * The installed check runs when this method is called. If the app is missing, the Observable
     * completes without emitting any LoginResult.
     */
    fun qqLogin(): Observable<LoginResult> {
        // only start the login when the QQ app is available
        return Observable.just(qq.isAppInstalled())
                .filter { it }
                .flatMap { qq.start() }
    }

    fun weChatLogin(): Observable<LoginResult> {
        // only start the login when the WeChat app is available
        return Observable.just(weChat.isAppInstalled())
                .filter { it }
                .flatMap { weChat.start() }
    }

    /**
     * Unlike QQ and WeChat, no installed check is made, and sina.start() runs as soon as this
     * method is called.
     */
    fun sinaLogin(): Observable<LoginResult> {
        return sina.start()
    }

}
