/*
 * One shared Gson instance serves all calls, which Gson allows across threads; deSerialize is the
 * null-returning inverse of serialize.
 */
package com.evlevio.smarthome.viewer.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson round trips for the JSON strings the device config carries (props, business params,
 * output params).
 */
public class JsonSerializer {
    private static final Gson gson = new Gson();

    private JsonSerializer() {
    }

    public static String serialize(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Returns null for a null or empty string and for text that does not parse as clazz.
     */
    public static <T> T deSerialize(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
