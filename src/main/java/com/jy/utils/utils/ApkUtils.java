/*
 * Static helpers for APK archives and installed apps: installing an archive through a view intent,
 * checking that an archive on disk parses with a version name, listing third-party packages by
 * running the package manager shell command, launching another app, and checking whether a package
 * is installed. The methods share no state. All except installApk catch their exceptions and print
 * them, so callers get false, an empty or partial list, or nothing at all. An exception from
 * installApk reaches the caller.
 */
package com.jy.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.raltelin.CommonHost;
import com.jy.utils.AppGlobals;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * startApp returns true only when the package has a launch intent and starting it did not throw.
 */
public class ApkUtils {
    /**
     * MIME type that routes the view intent to the system package installer.
     */
    private static final String APPLICATION_VND = "application/vnd.android.package-archive";

    /**
     * 安装apk
     *
     * @param context  上下文
     * @param filePath apk路径
     */
    public static void installApk(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 在Android 7.0安装时，URI需要进行转换
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The provider authority must be the package name plus ".fileprovider", and the
            // provider's path config must cover the file. Otherwise getUriForFile throws, and
            // nothing here catches it.
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, APPLICATION_VND);
        } else {
            intent.setDataAndType(Uri.fromFile(file), APPLICATION_VND);
            // NEW_TASK is needed because the context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        context.startActivity(intent);
    }


    /**
     * True only when the path is non-empty, the file exists and PackageManager parses the archive
     * with a non-empty versionName. Any exception gives false.
     */
    public static boolean checkApkFileIsVaild(String apkPath) {
        try {
            if (TextUtils.isEmpty(apkPath)) {
                return false;
            }
            File file = new File(apkPath);
            if (!file.exists()) {
                return false;
            }
            PackageManager pm = AppGlobals.getApplication().getApplicationContext().getPackageManager();

            // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null || TextUtils.isEmpty(packageInfo.versionName)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each output line of "pm list package -3" has the form "package:<name>". Splitting on ':'
     * keeps the second part, so "package:a.b" adds "a.b".
     */
    public static List<String> getApkInstallList() {
        List<String> list = new ArrayList<>();
        BufferedSource source = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("pm list package -3");
            source = Okio.buffer(Okio.source(process.getInputStream()));
            String line;
            while (true) {
                // readUtf8Line returns null at end of stream. TextUtils.isEmpty treats null and ""
                // alike, so the first blank line also ends reading.
                line = source.readUtf8Line();
                // 读到空行或结尾即结束
                if (TextUtils.isEmpty(line)) {
                    CommonHost.isDebug();
                    return list;
                }
                try {
                    // A line without ':' gives a one-element array. parts[1] then throws, the
                    // inner catch skips that line, and the loop goes on.
                    String[] parts = line.split(":");
                    if (!TextUtils.isEmpty(parts[1])) {
                        String pName = parts[1];
                        if (!TextUtils.isEmpty(pName) && !pName.equals("null")) {
                            list.add(pName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on the early return as well, so the stream is closed and the process destroyed
            // on every path.
            close(source);
            if (process != null) {
                process.destroy();
            }
        }
        return list;

    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动其他App
     *
     * @param activity   当前Act
     * @param packageName app包名
     * @return 是否启动
     */
    public static boolean startApp(Activity activity,String packageName) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            // Null when the package is not installed or has no launcher activity, which is how
            // this method tells those cases apart.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {//可以判断是否安装app
                activity.startActivity(intent);
                NotificationUtil.notification(intent,activity);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查应用是否安装
     * @param packageName 应用包名
     * @return 是否安装
     */
    public static boolean isInstall(String packageName) {
        boolean isInstall = false;

        try {
            // getApplicationInfo throws NameNotFoundException for a missing package. The catch
            // turns that into false.
            ApplicationInfo applicationInfo = AppGlobals.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                isInstall = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInstall;
    }

    /**
     * 是否为魅族设备
     */
    public static boolean isMeizu() {
        // Case-insensitive match against Build.MANUFACTURER; a null manufacturer gives false.
        if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }



}
