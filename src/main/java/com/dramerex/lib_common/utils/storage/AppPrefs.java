/*
 * A single shared instance reads and writes one private SharedPreferences file named app_prefs.
 * Signed-in state is not stored as a flag of its own: it is derived from whether a user id is
 * present. Every write goes through apply, so the call returns before the value reaches disk,
 * while reads on the same process already see it.
 */
package com.dramerex.lib_common.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramerex.lib_common.base.BaseApplication;

/**
 * The app's stored settings: the signed-in user, timestamps and attribution values.
 */
public final class AppPrefs {
    private static final String USER_ID = "userId";
    private static final AppPrefs INSTANCE = new AppPrefs();

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are looked up on every call instead of being kept in a field, so each method
     * depends on the application context being available at that moment.
     */
    private SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        // Any stored id counts as signed in, and only a missing id reads as signed out.
        return getUserId() != null;
    }

    public String getUserId() {
        return prefs().getString(USER_ID, null);
    }

    /**
     * Signs the user in; null signs out.
     */
    public void setUserId(String userId) {
        prefs().edit().putString(USER_ID, userId).apply();
    }

    /**
     * Generic long storage for callers' own keys, such as the timestamps named in the class
     * comment; the default comes back while the key was never written.
     */
    public long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getUtm() {
        // Returns an empty string rather than null when nothing was saved.
        return prefs().getString("utm", "");
    }

    public void saveOriginResource(String originResource) {
        prefs().edit().putString("origin_resource", originResource).apply();
    }
}
