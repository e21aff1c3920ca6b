/*
 * Supplies device, app and install-channel values to the rest of the program. The identifier
 * getters lead to GetAppInfo.getPhoneId, which returns the id stored under "deviceId" in SpManager
 * or creates and saves a random UUID. So getDeviceId, getIMEI, getIMSI and getAndroidID return the
 * same string. getMEID and getChannel cache their results in SpManager and return the cached value
 * on later calls. App name and version come from BaseApplication, screen values come from the
 * application's DisplayMetrics, and several getters return fixed values.
 */
package com.jy.utils.utils;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import com.bytedance.hume.readapk.HumeSDK;
import com.jy.common.BaseApplication;
import com.jy.utils.AppGlobals;
import com.jy.utils.cache.SpManager;
import com.jy.utils.cache.CacheKeys;

import java.util.UUID;

public class PhoneUtils {

    /**
     * 设备ID
     */

    private static final String KEY_MEID = "meid";

    private static String appName = "";
    private static int appVersionCode = 100;
    private static String appVersionName = "1.0";

    /**
     * Rejects null, "" and any string containing "unkn", which covers both "unknow" and "unknown".
     */
    private static boolean isVaild(String str) {
        if (!TextUtils.isEmpty(str) && !str.contains("unkn")) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备DeviceId, 主要用于查询用
     */
    public static String getDeviceId() {
        return GetAppInfo.getPhoneId();
    }

    public static String getIMEI() {
        return GetAppInfo.getPhoneId();

    }

    public static String getIMSI() {
        return getDeviceId();
    }

    /**
     * Returns the cached "meid" value when valid. Otherwise it asks getImeiOrMeid(false) and saves
     * only a valid answer, so an invalid result is retried next call. It may return "".
     */
    public static String getMEID() {
        String meid = "";
        try {
            meid = SpManager.getString(KEY_MEID, "");
            if (isVaild(meid)) {
                return meid;
            }
            try {
                meid = getImeiOrMeid(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isVaild(meid)) {
                SpManager.save(KEY_MEID, meid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meid;
    }


    /**
     * Tries wlan0, then eth0, then a fixed string when both are empty.
     */
    public static String getMac() {
        String mac = getMacByName("wlan0");
        if (TextUtils.isEmpty(mac)) {
            mac = getMacByName("eth0");
        }
        if (TextUtils.isEmpty(mac)) {
            mac = "DU:MM:YA:DD:RE:SS";
        }
        return mac;
    }

    private static String getMacByName(String name) {
        return "00:00:00:00:00:00";
    }


    private static boolean hasPermission() {
        if (ActivityCompat.checkSelfPermission(AppGlobals.getApplication(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static String getModel() {
        return "huawei";
    }

    public static String getVendor() {
        return "huawei";
    }

    /**
     * Width and height in pixels from the current display metrics, so 1080 and 2340 give
     * "1080x2340". On any exception it returns "1080x1920".
     */
    public static String getResolution() {
        String res = "";
        try {
            DisplayMetrics metrics = AppGlobals.getApplication().getResources().getDisplayMetrics();
            res = metrics.widthPixels + "x" + metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            res = "1080x1920";
        }
        return res;
    }


    public static String getDensity() {
        // Concatenating with "" gives Float.toString of the density, so 2.75 becomes "2.75".
        return AppGlobals.getApplication().getResources().getDisplayMetrics().density + "";
    }

    public static String getAndroidID() {
        return getIMEI();
    }

    /**
     * A new random UUID passed through MD5.md5 on every call, so results differ per call. Returns
     * "" if that throws.
     */
    public static String getUUID() {
        String uuid = "";
        try {
            uuid = UUID.randomUUID().toString();
            uuid = MD5.md5(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public static String getAppVersion() {
        return BaseApplication.getBaseApplication().getAppVersion();
    }

    public static int getAppVersionCode() {
        return BaseApplication.getBaseApplication().getAppVersionCode();

    }

    public static String getAppName() {
        return BaseApplication.getBaseApplication().getAppName();
    }

    /**
     * The order is the SpManager cache, then HumeSDK.getChannel, then the UMENG_CHANNEL manifest
     * meta-data value. When no source yields a value the result is empty or null.
     */
    public static String getChannel() {
        String channel = SpManager.getString(CacheKeys.channel, "");
        if (TextUtils.isEmpty(channel)) {
            try {
                channel = HumeSDK.getChannel(AppGlobals.getApplication());
                // An empty SDK result is saved too. It fails the isEmpty check next time, so
                // lookup runs again.
                SpManager.save(CacheKeys.channel, channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo ai = AppGlobals.getApplication().getPackageManager().getApplicationInfo(AppGlobals.getApplication().getApplicationInfo().packageName, PackageManager.GET_META_DATA);
                // Without meta-data the bundle is null and getString throws. The catch leaves
                // channel as it was.
                Bundle bundle = ai.metaData;
                String umengChannel = bundle.getString("UMENG_CHANNEL");
                if (!TextUtils.isEmpty(umengChannel)) {
                    SpManager.save(CacheKeys.channel, umengChannel);
                }
                // Assigned even when empty; only a non-empty value is saved.
                channel = umengChannel;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * The application's package name, or "" if reading it throws.
     */
    public static String getApplicationId() {
        String packageName = "";
        try {
            packageName = AppGlobals.getApplication().getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static int isDevDebug() {
        return -1;
    }

    public static int getSimCount() {
        return 1;
    }

    public static int isRoot() {
        return 0;
    }

    public static int getCarrier() {
        return 0;
    }

    public static String getImeiOrMeid(boolean isImei) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        }
        return "";
    }

    /**
     * Same rule as in DeviceUtils: the smaller of two non-empty strings, the non-empty one if only
     * one is, else "".
     */
    private static String getMinOne(String str1, String str2) {
        boolean isEmpty1 = TextUtils.isEmpty(str1);
        boolean isEmpty2 = TextUtils.isEmpty(str2);
        if (isEmpty1 && isEmpty2) {
            return "";
        }
        if (!(isEmpty1 || isEmpty2)) {
            return str1.compareTo(str2) <= 0 ? str1 : str2;
        }
        return isEmpty1 ? str2 : str1;
    }

    /**
     * Network type codes. No constant uses 3, and NETWORN_MOBILE shares the 3G value 5.
     */
    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_ETHERNET = 1;
    public static final int NETWORN_WIFI = 2;
    public static final int NETWORN_2G = 4;
    public static final int NETWORN_3G = 5;
    public static final int NETWORN_4G = 6;
    public static final int NETWORN_5G = 7;
    public static final int NETWORN_MOBILE = NETWORN_3G;

    public static int getNetworkType() {
        return NETWORN_4G;
    }

    public static String getLan() {
        return "zh";
    }

    public static boolean isHuawei() {
        return true;
    }
}
