/*
 * Static accessors over SpManager's default file, using the CacheKeys names. Getters return an
 * empty string, not null, when nothing is saved. Because apply() updates memory at once, a get
 * right after an update sees the new value.
 */
package com.jy.utils.cache;

/** The signed-in user's token and id, and the device's phone id and oaid. */
public class CacheManager {

    public static String getToken() {
        return SpManager.getString(CacheKeys.token, "");
    }

    public static void updateToken(String token) {
        SpManager.save(CacheKeys.token, token);
    }

    public static String getUserId() {
        return SpManager.getString(CacheKeys.userId, "");
    }

    public static void updateUserId(String userId) {
        SpManager.save(CacheKeys.userId, userId);
    }

    public static void updatePhoneId(String phoneId) {
        SpManager.save(CacheKeys.phoneId, phoneId);
    }

    public static String getOaid() {
        return SpManager.getString(CacheKeys.oaid, "");
    }
}
