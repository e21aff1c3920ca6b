/*
 * The preference keys CacheManager passes to SpManager's default file; renaming one strands the
 * value saved under the old name.
 */
package com.jy.utils.cache;

public class CacheKeys {
    public static final String token = "token";
    public static final String userId = "user_id";
    public static final String phoneId = "phone_id";
    public static final String oaid = "oaid";
    public static final String channel = "channel";
}
