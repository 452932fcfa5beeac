/*
 * Serialises any object to JSON through one Gson instance that is shared by all calls.
 */
package com.zenlelix.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }
}
