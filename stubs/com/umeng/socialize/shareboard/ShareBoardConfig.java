// Stand-in for Umeng share's com.umeng.socialize.shareboard.ShareBoardConfig (not served by the registry),
// from its callers: the share board's title and whether it shows a page indicator.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    String titleText;
    boolean indicatorVisibility = true;

    public ShareBoardConfig setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        this.indicatorVisibility = visible;
        return this;
    }

    public String getTitleText() {
        return titleText;
    }
}
