/*
 * Wraps the Umeng share SDK behind a lazily created singleton and a per-activity builder.
 * with(activity) replaces the stored builder; the caller sets the board title and web link,
 * attaches a click handler with setUpShareAction or setUpShareActionImage, then calls share() to
 * open the board. Tapping a platform sends the web page or image with CustomShareListener, which
 * turns SDK results into toasts.
 */
package com.lanrinex.zhimai.common.util;

import android.app.Activity;
import android.util.Log;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class UShareUtil {
    private static UShareUtil mInstance;
    private UShareUtil.UMShareBuilder mBuilder;

    private UShareUtil() {
    }

    public static UShareUtil getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both passed the outer check from each creating one.
        if (null == UShareUtil.mInstance) {
            synchronized(UShareUtil.class) {
                if (null == UShareUtil.mInstance) {
                    UShareUtil.mInstance = new UShareUtil();
                }
            }
        }

        return UShareUtil.mInstance;
    }

    /**
     * Each call discards the earlier builder, so share() acts on the one from the latest with().
     */
    public UShareUtil.UMShareBuilder with(Activity activity) {
        this.mBuilder = new UShareUtil.UMShareBuilder(activity);
        return this.mBuilder;
    }

    public void share() {
        // Requires a prior with() call; mBuilder is null until then.
        this.mBuilder.share();
    }

    public static class UMShareBuilder {

        private Activity mActivity;
        private ShareAction mShareAction;
        private UMShareListener mCustomShareListener;
        private ShareBoardConfig mConfig;
        private UMWeb mUMWeb;

        public UMShareBuilder(Activity activity) {
            this.mActivity = activity;
            if (null == this.mCustomShareListener) {
                this.mCustomShareListener = new UShareUtil.CustomShareListener();
            }

            if (null == this.mConfig) {
                // setShareBoardTitle later writes into this same config object.
                this.mConfig = new ShareBoardConfig().setIndicatorVisibility(false);
            }

            if (null == this.mShareAction) {
                // The board lists only three WeChat targets.
                this.mShareAction = (new ShareAction(this.mActivity)).setDisplayList(new
                        SHARE_MEDIA[] {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE});
            }

        }

        public UShareUtil.UMShareBuilder setShareBoardTitle(String title) {
            this.mConfig.setTitleText(title);
            return this;
        }

        public UShareUtil.UMShareBuilder setUrl(String url) {
            // Must come before setTitle, setDescription and setThumb, which write into mUMWeb and
            // dereference it; calling it again drops the earlier title, description and thumb.
            this.mUMWeb = new UMWeb(url);
            return this;
        }

        public UShareUtil.UMShareBuilder setTitle(String title) {
            this.mUMWeb.setTitle(title);
            return this;
        }

        public UShareUtil.UMShareBuilder setDescription(String description) {
            this.mUMWeb.setDescription(description);
            return this;
        }

        public UShareUtil.UMShareBuilder setThumb(String logoUrl) {
            UMImage thumb = new UMImage(this.mActivity, logoUrl);
            this.mUMWeb.setThumb(thumb);
            return this;
        }

        public void setUpShareAction() {
            // Only registers the handler; mUMWeb is read when a platform is tapped, so edits made
            // before the tap are sent.
            this.mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    UMShareBuilder.this.mShareAction.withMedia(UMShareBuilder.this.mUMWeb).setPlatform(share_media).setCallback(UMShareBuilder.this.mCustomShareListener).share();
                }
            });
        }

        /**
         * Sets the same callback slot as setUpShareAction, so whichever runs last decides what is
         * sent.
         */
        public void setUpShareActionImage(final UMImage uImage) {
            mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    Log.w("UMShareBuilder","show");
                    mShareAction.withMedia(uImage)
                            .setPlatform(share_media)
                            .setCallback(mCustomShareListener)
                            .share();
                }
            });
        }

        public void share() {
            // The content sent depends on the click callback registered earlier, not on this call.
            if (null != this.mShareAction) {
                this.mShareAction.open(this.mConfig);
            }

        }
    }

    /**
     * Maps SDK callbacks to toasts; onStart does nothing.
     */
    private static class CustomShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.w("CustomShareListener", "onResult:" + share_media.toString());
            // Favorites match by enum name and get their own message; the exclusion list below
            // suppresses the success toast for those platforms.
            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                ToastUtil.show(App.getContext().getString(R.string.favorite_success));
            } else if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS && share_media != SHARE_MEDIA.EMAIL && share_media != SHARE_MEDIA.FLICKR && share_media != SHARE_MEDIA.FOURSQUARE && share_media != SHARE_MEDIA.TUMBLR && share_media != SHARE_MEDIA.POCKET && share_media != SHARE_MEDIA.PINTEREST && share_media != SHARE_MEDIA.INSTAGRAM && share_media != SHARE_MEDIA.GOOGLEPLUS && share_media != SHARE_MEDIA.YNOTE && share_media != SHARE_MEDIA.EVERNOTE) {
                ToastUtil.show(App.getContext().getString(R.string.share_success));
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.w("CustomShareListener", "onError:" + share_media.toString());
            // Same exclusion list as onResult, so errors from those platforms are only logged.
            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS && share_media != SHARE_MEDIA.EMAIL && share_media != SHARE_MEDIA.FLICKR && share_media != SHARE_MEDIA.FOURSQUARE && share_media != SHARE_MEDIA.TUMBLR && share_media != SHARE_MEDIA.POCKET && share_media != SHARE_MEDIA.PINTEREST && share_media != SHARE_MEDIA.INSTAGRAM && share_media != SHARE_MEDIA.GOOGLEPLUS && share_media != SHARE_MEDIA.YNOTE && share_media != SHARE_MEDIA.EVERNOTE) {
                ToastUtil.show(App.getContext().getString(R.string.share_fail));
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.w("CustomShareListener", "onCancel:" + share_media.toString());
            // Cancellation is toasted for every platform, with no exclusion list.
            ToastUtil.show(App.getContext().getString(R.string.share_cancel));
        }
    }
}
