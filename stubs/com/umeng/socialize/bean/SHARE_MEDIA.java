// Stand-in for the Umeng share SDK's platform list (the SDK is a closed sign-in service).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
