// Stand-in for Umeng share's com.umeng.socialize.utils.SLog (not served by the registry), from its caller:
// logs a throwable.
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {
    public static void error(Throwable t) {
        Log.e("UMShare", String.valueOf(t), t);
    }
}
