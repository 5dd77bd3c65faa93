// Stand-in for Umeng share's com.umeng.socialize.handler.UMWXHandler (not served by the registry). Written from
// the app's callers: it sends a share to WeChat through WeChat's real OpenSDK, and its WXEventHandler takes
// WeChat's answer (forwarded by wxapi.WXEntryActivity) to the share's listener.
package com.umeng.socialize.handler;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMWXHandler {

    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    private final IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp baseResp) {
            if (baseResp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
                return;
            SHARE_MEDIA platform = mPlatform;
            UMShareListener listener = mListener;
            mPlatform = null;
            mListener = null;
            if (listener == null)
                return;
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onResult(platform);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel(platform);
            } else {
                listener.onError(platform, new Throwable("WeChat error " + baseResp.errCode
                        + (TextUtils.isEmpty(baseResp.errStr) ? "" : ": " + baseResp.errStr)));
            }
        }
    };

    public IWXAPIEventHandler getWXEventHandler() {
        return mEventHandler;
    }

    /**
     * Hands the web page or image (media) to WeChat for the platform's scene. When WeChat does not take it
     * (not installed, or the message is refused) the listener hears onError at once.
     */
    public void share(Context context, String appId, SHARE_MEDIA platform, Object media, UMShareListener listener) {
        if (listener != null)
            listener.onStart(platform);
        WXMediaMessage message = new WXMediaMessage();
        // The thumbnail set on the UMWeb is never sent here, so the WeChat card has no picture;
        // Umeng's handler sends that thumbnail with a shared web page.
        if (media instanceof UMWeb) {
            UMWeb web = (UMWeb) media;
            message.mediaObject = new WXWebpageObject(web.toUrl());
            message.title = web.getTitle();
            message.description = web.getDescription();
        } else if (media instanceof UMImage) {
            WXImageObject image = new WXImageObject();
            image.setImagePath(((UMImage) media).toUrl());
            message.mediaObject = image;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
                : platform == SHARE_MEDIA.WEIXIN_FAVORITE ? SendMessageToWX.Req.WXSceneFavorite
                : SendMessageToWX.Req.WXSceneSession;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            if (listener != null)
                listener.onError(platform, new Throwable("WeChat is not installed"));
            return;
        }
        mPlatform = platform;
        mListener = listener;
        if (!api.sendReq(req)) {
            mPlatform = null;
            mListener = null;
            if (listener != null)
                listener.onError(platform, new Throwable("WeChat did not take the share"));
        }
    }
}
