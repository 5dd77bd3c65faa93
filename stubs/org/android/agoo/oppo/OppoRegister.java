// Stand-in for OPPO push through Umeng (org.android.agoo.oppo.OppoRegister; not served by the registry). Written
// from the app's one call: registration makes the device's token once per installation and keeps it, as the
// OPPO channel would hand it to Umeng's push; the app reads no answer on this path.
package org.android.agoo.oppo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class OppoRegister {

    private static final String PREFS = "oppo_push_stand_in";

    public static void register(Context context, String appKey, String appSecret) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("OppoRegister", "register: app key or secret missing");
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token_" + appKey, null);
        if (token == null) {
            // The token is made locally and only logged here. OPPO's push service, by contrast,
            // hands out the token.
            token = "OPPO_" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token_" + appKey, token).apply();
        }
        Log.i("OppoRegister", "register success, token " + token);
    }
}
