/*
 * showLog logs at debug level and showMsg at info; String.valueOf logs a null msg as the text
 * "null".
 */
package com.jy.utils.utils;

import android.util.Log;

public class LogUtils {

    public static void showLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showMsg(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
