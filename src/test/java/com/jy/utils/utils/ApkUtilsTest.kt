/*
 * Checks ApkUtils against the Robolectric application. The checks cover the intent installApk
 * starts, checkApkFileIsVaild on missing, junk and real package files, isInstall and startApp on
 * packages registered with the shadow package manager, and isMeizu against ShadowBuild's
 * manufacturer. The private install helper registers both a PackageInfo and a launcher
 * ResolveInfo, so a registered package resolves to a launchable activity.
 */
package com.jy.utils.utils

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.io.File
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class ApkUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun installApkOpensTheInstallerOnAFileProviderUri() {
        // The file must exist on disk, and its location decides which provider root appears in the
        // uri.
        val apk = File(app.filesDir, "down/game.apk").apply { parentFile!!.mkdirs(); writeText("apk") }
        ApkUtils.installApk(app, apk.path)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // filesDir maps to the files root, so filesDir/down/game.apk becomes files/down/game.apk
        // under the com.jy.coco.fileprovider authority.
        assertEquals("content://com.jy.coco.fileprovider/files/down/game.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
        // Read permission lets the installer open the content uri. The new-task flag is needed
        // because app is the application context, not an activity.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // A file in the external files dir gets that root's name.
        val ext = File(app.getExternalFilesDir(null), "b.apk").apply { writeText("apk") }
        ApkUtils.installApk(app, ext.path)
        assertEquals("content://com.jy.coco.fileprovider/external_files/b.apk",
            shadowOf(app).nextStartedActivity.data.toString())
    }

    @Test
    fun onlyAParsableApkWithAVersionIsValid() {
        // An empty path, a file that does not exist and a file that is not a parsable package are
        // all invalid.
        assertFalse(ApkUtils.checkApkFileIsVaild(""))
        assertFalse(ApkUtils.checkApkFileIsVaild(File(app.filesDir, "none.apk").path))
        val junk = File(app.filesDir, "junk.apk").apply { writeText("not an apk") }
        assertFalse(ApkUtils.checkApkFileIsVaild(junk.path))
        // The build's own resource package is an apk carrying versionName 1.0.1.
        val props = Properties().apply {
            // The android_resource_apk property of Robolectric's test config gives the path of
            // that real package file.
            ApkUtilsTest::class.java.classLoader!!.getResourceAsStream("com/android/tools/test_config.properties").use { load(it) }
        }
        assertTrue(ApkUtils.checkApkFileIsVaild(props.getProperty("android_resource_apk")))
    }

    @Test
    fun startAppOpensAnInstalledAppAndPostsItsNotification() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        install("com.other.game")
        // isInstall is true just for the package registered above.
        assertTrue(ApkUtils.isInstall("com.other.game"))
        assertFalse(ApkUtils.isInstall("com.not.there"))

        assertTrue(ApkUtils.startApp(activity, "com.other.game"))
        assertEquals("com.other.game", shadowOf(activity).nextStartedActivity.component!!.packageName)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A successful startApp posts exactly one notification as well as opening the app.
        assertEquals(1, shadowOf(nm).allNotifications.size)

        // Not installed: false, nothing opens and nothing is posted.
        assertFalse(ApkUtils.startApp(activity, "com.not.there"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, shadowOf(nm).allNotifications.size)
    }

    @Test
    fun meizuIsTheManufacturerInAnyCase() {
        // The match ignores case, so MeiZu counts. A null manufacturer gives false rather than
        // failing.
        ShadowBuild.setManufacturer("MeiZu")
        assertTrue(ApkUtils.isMeizu())
        ShadowBuild.setManufacturer("Xiaomi")
        assertFalse(ApkUtils.isMeizu())
        ShadowBuild.setManufacturer(null)
        assertFalse(ApkUtils.isMeizu())
    }

    /**
     * Registers pkg as installed and resolves its launcher intent to pkg.Main, so a launch of pkg
     * has a component to start.
     */
    private fun install(pkg: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = pkg })
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
        pm.addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" }
        })
    }
}
