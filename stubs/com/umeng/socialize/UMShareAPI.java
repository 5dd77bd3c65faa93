// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI (not served by the registry). Written from the app's
// callers: gives the handler of a platform; only the WeChat platforms have one (the same UMWXHandler).
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final UMWXHandler mWXHandler = new UMWXHandler();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null)
            sInstance = new UMShareAPI();
        return sInstance;
    }

    public UMWXHandler getHandler(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
            case WEIXIN_FAVORITE:
                return mWXHandler;
            default:
                return null;
        }
    }
}
