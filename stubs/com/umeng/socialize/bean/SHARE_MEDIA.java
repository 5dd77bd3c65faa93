// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (not served by the registry). Written from the
// app's callers: the platforms they name. Only the WeChat ones can share here (through WeChat's real SDK).
package com.umeng.socialize.bean;

/**
 * This enum holds only the platforms listed here; Umeng's SHARE_MEDIA also has others, such as QQ
 * and SINA.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    WEIXIN_FAVORITE("微信收藏"),
    MORE("更多"),
    SMS("短信"),
    EMAIL("邮件"),
    FLICKR("Flickr"),
    FOURSQUARE("Foursquare"),
    TUMBLR("Tumblr"),
    POCKET("Pocket"),
    PINTEREST("Pinterest"),
    INSTAGRAM("Instagram"),
    GOOGLEPLUS("Google+"),
    YNOTE("有道云笔记"),
    EVERNOTE("印象笔记");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    /** The name the share board shows. */
    public String getLabel() {
        return label;
    }
}
