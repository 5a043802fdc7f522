// Stand-in for the Umeng social share SDK (a share service, not served by any registry): the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, TENCENT
}
