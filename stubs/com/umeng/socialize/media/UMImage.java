// Stand-in for Umeng share's com.umeng.socialize.media.UMImage (not served by the registry), from its callers:
// an image known by its URL or local path.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
