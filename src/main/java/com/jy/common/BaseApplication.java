/*
 * The base Application: it sets up AppGlobals and MMKV storage and reports the app's name, version
 * and debug flag. onCreate stores the instance for getBaseApplication and initialises both
 * libraries, so subclasses can use them after super.onCreate.
 */
package com.jy.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jy.utils.AppGlobals;
import com.tencent.mmkv.MMKV;

/** The application base: sets up AppGlobals and MMKV, and tells the app's name, version and debug flag. */
public class BaseApplication extends Application {
    private static BaseApplication baseApplication;

    public static BaseApplication getBaseApplication() {
        return baseApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
        AppGlobals.init(this);
        MMKV.initialize(this);
    }

    public boolean isDebug() {
        // Reads the debuggable flag from the installed manifest, so it follows the build's
        // setting.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getAppName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    public String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks up this app's own package info and returns null on NameNotFoundException; the version
     * getters then give an empty name and 0.
     */
    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
