package com.jy.utils.utils;

import android.text.TextUtils;

import com.jy.utils.cache.CacheManager;
import com.jy.utils.cache.SpManager;

import java.util.UUID;

public class GetAppInfo {
    public static final String TAG = "---GetAppInfo---";

    /**
     * Rejects empty values and anything containing "unkn", such as "unknown".
     */
    private static boolean isVaild(String str) {
        if (!TextUtils.isEmpty(str) && !str.contains("unkn")) {
            return true;
        }
        return false;
    }


    /**
     * 保存刷新
     */
    private static void savePhoneId(String id) {
        if (isVaild(id)) {
            CacheManager.updatePhoneId(id);
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot create and save two different UUIDs.
     * PhoneUtils.getDeviceId hands on to this.
     */
    public static synchronized String getPhoneId() {
        String id = SpManager.getString("deviceId", "");
        if (isVaild(id)) {
            return id;
        }
        id = UUID.randomUUID().toString();
        SpManager.save("deviceId", id);
        return id;
    }
}
