/*
 * Serialises any object to a JSON string through one shared Gson instance.
 */
package com.lz.liutuan.android.http.api.util;

import com.google.gson.Gson;

/**
 * Gson 工具
 */
public class GsonUtil {

    private static Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
