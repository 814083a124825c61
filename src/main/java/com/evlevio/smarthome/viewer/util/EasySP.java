/*
 * Each instance holds one SharedPreferences handle opened in private mode. Every put or remove
 * opens its own editor and applies it, so a chain of puts is several separate commits. The put
 * methods return the instance so calls can be chained. Two instances opened with the same name
 * read and write the same stored values.
 */
package com.evlevio.smarthome.viewer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file. init(context) opens the SDK's default file,
 * init(context, name) a named one (the user manager keeps its login state in "user_info").
 * Writes are applied asynchronously; reads see them at once.
 */
public class EasySP {
    private static final String DEFAULT_NAME = "hm_sdk_sp";

    private final SharedPreferences sp;

    private EasySP(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static EasySP init(Context context) {
        return new EasySP(context, DEFAULT_NAME);
    }

    public static EasySP init(Context context, String name) {
        return new EasySP(context, name);
    }

    public EasySP putString(String key, String value) {
        sp.edit().putString(key, value).apply();
        return this;
    }

    /**
     * Returns "" for a key that was never written.
     */
    public String getString(String key) {
        // With "" as the default, a key holding "" and a missing key cannot be told apart here;
        // the two-argument form can detect absence.
        return sp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public EasySP putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public EasySP putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public EasySP remove(String key) {
        sp.edit().remove(key).apply();
        return this;
    }

    /**
     * Empties the whole file.
     */
    public void clear() {
        // This removes every key in the file, including keys written by other instances that use
        // the same file name.
        sp.edit().clear().apply();
    }
}
