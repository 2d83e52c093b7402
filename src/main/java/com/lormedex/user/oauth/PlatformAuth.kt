/*
 * Turns UMShareAPI's callback-based sign-in into an Observable. start asks the platform for the
 * user's info and then emits one LoginResult and completes; a cancel completes with nothing, and
 * an error passes on the SDK's throwable. The QQ, Weibo and WeChat subclasses differ only in the
 * platform they pass.
 */
package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

/** One platform's OAuth over UMShareAPI: its answer becomes a LoginResult; cancel completes empty. */
abstract class PlatformAuth(private val activity: Activity, private val api: UMShareAPI, private val platform: SHARE_MEDIA) {

    fun isAppInstalled(): Boolean = api.isInstall(activity, platform)

    fun start(): Observable<LoginResult> = Observable.create { emitter ->
        api.getPlatformInfo(activity, platform, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {}

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                // Platforms name their keys differently, so the token and the expiry each try two
                // key names; any key missing from the map leaves that field null.
                emitter.onNext(LoginResult(data["access_token"] ?: data["accessToken"], data["openid"],
                        data["expires_in"] ?: data["expiration"], data["unionid"], data["refresh_token"], data["uid"]))
                emitter.onComplete()
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) = emitter.onError(t)

            override fun onCancel(platform: SHARE_MEDIA, action: Int) = emitter.onComplete()
        })
    }
}
