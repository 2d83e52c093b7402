package com.lormedex.user.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/** QQ sign-in. */
class QqAuth(activity: Activity, api: UMShareAPI) : PlatformAuth(activity, api, SHARE_MEDIA.QQ)
