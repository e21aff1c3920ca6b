/*
 * Reads device facts from Build, network interfaces and resources, and derives persistent device
 * ids. getUniqueDeviceId keeps one id in the volatile field udid and in MMKV under KEY_UDID. That
 * id is an optional prefix, a marker digit for its source, and 32 hex digits of a UUID;
 * isSameDevice checks old ids against this layout. getPhoneId tries identifier sources in order,
 * saves the first valid one in MMKV under PHONE_ID and returns it from there later. Several
 * identifier getters delegate to PhoneUtils.getIMEI.
 */
package com.jy.utils.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jy.utils.AppGlobals;
import com.jy.utils.cache.CacheManager;
import com.tencent.mmkv.MMKV;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * @描述 设备信息相关
 */
public final class DeviceUtils {
    /**
     * Throwing also blocks creating an instance through reflection.
     */
    private DeviceUtils() {
        /* hide constructor */
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    //--------------------------------------------------------------------------------

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidID() {
        // Delegates to PhoneUtils.getIMEI, whose value comes from GetAppInfo.getPhoneId.
        return PhoneUtils.getIMEI();
    }

    /**
     * Gathers addresses of interfaces that are up and not loopback. addFirst reverses the order,
     * so the last interface's last address is checked first. Text without ':' counts as IPv4. For
     * IPv6 the zone after '%' is cut and the rest uppercased, so "fe80::1%wlan0" becomes
     * "FE80::1". Returns "" when nothing matches or on SocketException.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            LinkedList<InetAddress> adds = new LinkedList<>();
            for (NetworkInterface ni : nis) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    adds.addFirst(address);
                }
            }
            for (InetAddress add : adds) {
                if (!add.isLoopbackAddress()) {
                    String hostAddress = add.getHostAddress();
                    boolean isIPv4 = hostAddress.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4) {
                            return hostAddress;
                        }
                    } else {
                        if (!isIPv4) {
                            int index = hostAddress.indexOf('%');
                            return index < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, index).toUpperCase();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // "\\s*" removes every whitespace run, so "AB 12 C" becomes "AB12C". A null model
            // becomes "".
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    public static String[] getABIs() {
        // SUPPORTED_ABIS exists from API 21. Older devices report CPU_ABI, plus CPU_ABI2 when
        // non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        } else {
            if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
                return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            return new String[]{Build.CPU_ABI};
        }
    }

    /**
     * 通过是否是tablet判断是否是平板设备
     */
    public static boolean isTablet() {
        // Masks the size bits of screenLayout, so both LARGE and XLARGE count as tablet.
        return (AppGlobals.getApplication().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    //--------------------------------------------------------------------------------

    /**
     * 获取设备唯一id
     * 2~为androidId生成
     * 9~为系统生成
     */
    public static String getUniqueDeviceId() {
        return getUniqueDeviceId("");
    }

    //--------------------------------------------------------------------------------
    private static final String KEY_UDID = "KEY_UDID";
    /**
     * Volatile so the double-checked locking below publishes the assigned id to other threads.
     */
    private static volatile String udid;

    /**
     * 获取设备唯一id
     * 2~为androidId生成
     * 9~为系统生成
     *
     * @param prefix 前缀
     */
    public static String getUniqueDeviceId(String prefix) {
        // The prefix only matters the first time. Once an id is cached or stored, it is returned
        // whatever prefix is passed.
        if (udid == null) {
            synchronized (DeviceUtils.class) {
                if (udid == null) {
                    udid = MMKV.defaultMMKV().getString(KEY_UDID, null);
                    if (udid != null) {
                        return udid;
                    }
                    try {
                        String androidId = getAndroidID();
                        if (!TextUtils.isEmpty(androidId)) {
                            // The same androidId always gives the same id: prefix + "2" + 32 hex
                            // digits of a name-based UUID.
                            return saveUdid(prefix + "2", androidId);
                        }
                    } catch (Exception e) {
                    }
                    // Fallback marked "9" with a random UUID, so it cannot be rebuilt later.
                    return saveUdid(prefix + "9", "");
                }
            }
        }
        return udid;
    }

    //--------------------------------------------------------------------------------

    /**
     * 新旧设备对比
     */
    public static boolean isSameDevice(String oldDeviceId) {
        // 判断有效性
        if (TextUtils.isEmpty(oldDeviceId) || oldDeviceId.length() < 33) {
            // An id needs at least 33 characters to hold the marker digit and 32 hex digits.
            return false;
        }
        // 内部对比
        if (oldDeviceId.equals(udid)) {
            return true;
        }
        if (oldDeviceId.equals(MMKV.defaultMMKV().getString(KEY_UDID, null))) {
            return true;
        }
        // 仅androidId生成的id可对比
        if (!oldDeviceId.substring(oldDeviceId.length() - 33, oldDeviceId.length() - 33 + 1).startsWith("2")) {
            // The marker sits 33 characters from the end. For "" + "2" + 32 hex (length 33) it is
            // index 0. Only "2" ids can be recomputed, so any other marker gives false.
            return false;
        }
        // 新设备
        String androidId = getAndroidID();
        // The rebuilt id uses an empty prefix and is 32 hex digits. It is compared with the old
        // id's last 32 characters, so whatever precedes the marker is ignored.
        if (TextUtils.isEmpty(androidId)) {
            return false;
        }
        // 生成UDid
        String newUDid = getUdid("", androidId);
        // 返回结果
        return oldDeviceId.substring(oldDeviceId.length() - 33 + 1).equals(newUDid);
    }

    /**
     * 保存设备id
     */
    private static String saveUdid(String prefix, String androidId) {
        // The field is set before persisting, so this process sees the id even if the MMKV write
        // is slow.
        udid = getUdid(prefix, androidId);
        MMKV.defaultMMKV().putString(KEY_UDID, udid);
        return udid;
    }

    /**
     * 获取udid
     */
    private static String getUdid(String prefix, String androidId) {
        // An empty androidId gives a random UUID. Otherwise a name-based MD5 UUID of the string's
        // default-charset bytes is used. Dashes are removed either way, leaving 32 hex digits.
        if (androidId.equals("")) {
            prefix += UUID.randomUUID().toString().replace("-", "");
        } else {
            prefix += UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "");
        }
        return prefix;
    }

    /**
     * 得到设备的唯一识别码
     */
    public static String getIMSI() {
        return PhoneUtils.getIMEI();
    }

    public static String getIMEI() {
        return getImeiOrMeid(true);
    }

    public static String getImeiOrMeid(boolean isImei) {
        return PhoneUtils.getIMEI();
    }

    /**
     * Returns the lexicographically smaller of two non-empty strings, the non-empty one if only
     * one is, else "". For example "b" and "a" give "a".
     */
    private static String getMinOne(String str1, String str2) {
        boolean isEmpty1 = TextUtils.isEmpty(str1);
        boolean isEmpty2 = TextUtils.isEmpty(str2);

        if (isEmpty1 && isEmpty2)
            return "";

        if (!(isEmpty1 || isEmpty2))
            return str1.compareTo(str2) <= 0 ? str1 : str2;

        return isEmpty1 ? str2 : str1;
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) AppGlobals.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean isVaild(String str) {
        // Rejects null, "", "unknow" and "unknown".
        return !TextUtils.isEmpty(str) && !str.equals("unknow") && !str.equals("unknown");
    }

    private static void savePhoneId(String id) {
        MMKV.defaultMMKV().putString(PHONE_ID, id);
    }

    public static final String PHONE_ID = "phone_id";
    public static final String TAG = "---DevicesUtils---";

    public static String getPhoneId() {
        String cacheId = MMKV.defaultMMKV().getString(PHONE_ID, "");
        if (isVaild(cacheId)) {
            LogUtils.showMsg(TAG, "defaultMMKV");
            return cacheId;
        }
        if (isVaild(cacheId)) {
            MMKV.defaultMMKV().putString(PHONE_ID, cacheId);
            LogUtils.showMsg(TAG, "file");
            return cacheId;
        }
        // Sources are tried in order, and the first value passing isVaild is saved under PHONE_ID
        // and returned. getImeiOrMeid, getIMSI and getAndroidID all resolve to PhoneUtils.getIMEI.
        String id = getImeiOrMeid(true);

        if (isVaild(id)) {
            savePhoneId(id);
            LogUtils.showMsg(TAG, "imei min");
            return id;
        }
        id = getImeiOrMeid(false);
        //确保获取到也保存下来
        if (isVaild(id)) {
            savePhoneId(id);
            LogUtils.showMsg(TAG, "meid");
            return id;
        }

        String imsi = getIMSI();
        if (isVaild(imsi)) {
            savePhoneId(imsi);
            LogUtils.showMsg(TAG, "imsi");
            return imsi;
        }

        id = getAndroidID();
        if (isVaild(id)) {
            savePhoneId(id);
            LogUtils.showMsg(TAG, "android_id");
            return id;
        }
        id = CacheManager.getOaid();
        if (isVaild(id)) {
            savePhoneId(id);
            LogUtils.showMsg(TAG, "android_id");
            return id;
        }
        //uuid保存下来
        id = getUniqueDeviceId();
        if (isVaild(id)) {
            savePhoneId(id);
            LogUtils.showMsg(TAG, "uuid");
            return id;
        }
        // Reached only when every source fails isVaild; nothing is saved then.
        return "";
    }

}
