/*
 * Thin wrappers around Gson that create a new Gson instance on every call, turning JSON into a
 * bean or into a String-to-String map; malformed JSON throws Gson's JsonSyntaxException.
 */
package com.lanrinex.zhimai.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：Gson工具类
 */
public class GsonUtil {
    /**
     * json转Bean
     */
    public static <T> T json2Bean(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    public static Map<String, String> jsonToMap(String json) {
        Gson gson = new Gson();
        Map<String, String> map = gson.fromJson(json, new TypeToken<Map<String,String>>(){}.getType());
        // Gson returns null for null or empty JSON, so callers get an empty map instead of null.
        if (map == null) map = new HashMap<>();
        return map;
    }
}
