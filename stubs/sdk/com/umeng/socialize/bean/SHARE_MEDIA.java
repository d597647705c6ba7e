// Stand-in for the missing Umeng share/sign-in SDK: the social platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
