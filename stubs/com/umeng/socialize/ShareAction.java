// Stand-in for Umeng share's com.umeng.socialize.ShareAction (not served by the registry). Written from the app's
// callers: open() shows a share board listing the display platforms; a tap goes to the board listener (or
// shares at once without one); share() hands the media to the chosen platform's handler.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private ShareBoardlistener mBoardListener;
    private Object mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        this.mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.mDisplayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.mBoardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.mMedia = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.mListener = listener;
        return this;
    }

    public void share() {
        UMWXHandler handler = mPlatform == null ? null : UMShareAPI.get(mActivity).getHandler(mPlatform);
        if (handler == null) {
            if (mListener != null)
                mListener.onError(mPlatform, new Throwable("platform not supported: " + mPlatform));
            return;
        }
        handler.share(mActivity, PlatformConfig.weixinAppId, mPlatform, mMedia, mListener);
    }

    /**
     * Shows a plain AlertDialog listing the platforms' labels, not Umeng's own share board. The
     * ShareBoardConfig is read only for its title text.
     */
    public void open(ShareBoardConfig config) {
        String[] labels = new String[mDisplayList.length];
        for (int i = 0; i < labels.length; i++)
            labels[i] = mDisplayList[i].getLabel();
        new AlertDialog.Builder(mActivity)
                .setTitle(config == null ? null : config.getTitleText())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SHARE_MEDIA platform = mDisplayList[which];
                        if (mBoardListener != null) {
                            mBoardListener.onclick(new SnsPlatform(platform), platform);
                        } else {
                            setPlatform(platform).share();
                        }
                    }
                })
                .show();
    }
}
