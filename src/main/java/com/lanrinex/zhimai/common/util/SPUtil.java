/*
 * Persists simple settings as key/value pairs in one private SharedPreferences file named by
 * FILE_NAME. setParam and getParam both branch on the runtime type of the value they are given. A
 * key must therefore be read back with a default of the same type it was written with. Any other
 * type is kept as its String.valueOf text. Writes go through apply().
 */
package com.lanrinex.zhimai.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，按值的类型选择读写方法；getParam 返回与默认值同类型的对象。
 */
public class SPUtil {
    private static final String FILE_NAME = "share_data";

    /**
     * Types other than String, Integer, Boolean, Float and Long fall through to the last branch. A
     * Double 1.5 is stored as the text "1.5", and a null value as the text "null".
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * The default chooses the getter, so a default of 0 reads an int while 0L reads a long, and
     * the two are not interchangeable for one key. A null or other-typed default reads a string.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = prefs(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
