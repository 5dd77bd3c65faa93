/*
 * Produces one device UUID per installation. A value already stored in shared preferences wins;
 * otherwise the UUID is derived from ANDROID_ID, or made random when that is empty, and then
 * stored. The result sits in a static field, so building more instances after the first does no
 * further work.
 */
package com.lanrinex.zhimai.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备唯一标识：由ANDROID_ID生成（没有时随机），保存后保持不变。
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_uuid";

    /**
     * Volatile, so the double-checked lock in the constructor publishes a fully built UUID to
     * other threads.
     */
    private static volatile UUID sUuid;

    public DeviceUuidFactory(Context context) {
        if (sUuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (sUuid == null) {
                    SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        sUuid = UUID.fromString(id);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        sUuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                                : UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8")));
                        // apply writes asynchronously; the static field already holds the value
                        // for this process.
                        prefs.edit().putString(PREFS_DEVICE_ID, sUuid.toString()).apply();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return sUuid;
    }
}
