// Stand-in for Umeng share's com.umeng.socialize.shareboard.SnsPlatform (not served by the registry): the
// share board's entry for one platform, handed to ShareBoardlistener.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public final SHARE_MEDIA mPlatform;
    public final String mShowWord;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.mPlatform = platform;
        this.mShowWord = platform.getLabel();
    }
}
