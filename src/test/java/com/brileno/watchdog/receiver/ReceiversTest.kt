/*
 * Drives three of the watchdog's receivers directly and watches what each does and when.
 * PantryPackageUpdateReceiver gets package-replaced broadcasts, ApkInstallReceiver gets install
 * results, and the device admin receiver is checked through its manifest declaration. The app
 * boots lazily on first use with me.pantre.app installed. Each test reads isPantryServiceUpdating
 * and the activities recorded by Robolectric's shadow.
 */
package com.brileno.watchdog.receiver

import android.app.admin.DeviceAdminInfo
import android.app.admin.DeviceAdminReceiver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.brileno.watchdog.TestDevice
import com.brileno.watchdog.host.Tablet
import com.brileno.watchdog.util.ApkInstallReceiver
import com.brileno.watchdog.util.PackageUtils
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ReceiversTest {
    /**
     * Lazy, so each test boots the device only when it first touches app.
     */
    private val app by lazy { TestDevice.boot().also { Tablet.installApp(it, "me.pantre.app") } }

    /**
     * A PACKAGE_REPLACED broadcast with a package: URI, addressed to the receiver class.
     */
    private fun replaced(packageName: String) =
        Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:$packageName")).setClass(app, PantryPackageUpdateReceiver::class.java)

    @Test
    fun replacedPantryServicePackageClearsTheUpdatingFlagThenStartsIt() {
        app.isPantryServiceUpdating = true
        // explicit: Robolectric drops the <data> of manifest receivers' filters
        app.sendBroadcast(replaced("com.other.app"))
        // The predicate never holds, so this only lets queued work run and ensures the other
        // package's broadcast was handled before the flag is read.
        TestDevice.idleUntil(1) { false }
        assertTrue(app.isPantryServiceUpdating)

        app.sendBroadcast(replaced("me.pantre.app"))
        TestDevice.idleUntil(1) { !app.isPantryServiceUpdating }
        assertFalse(app.isPantryServiceUpdating)
        // The flag is cleared first and the kiosk app's start comes only later, so nothing has
        // started yet here.
        assertNull(shadowOf(app).peekNextStartedActivity())
        TestDevice.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("me.pantre.app", shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun apkInstallResultStartsPantryServiceSevenSecondsLater() {
        Tablet.setRunning(app, "me.pantre.app")
        // A result naming the watchdog's own package must start nothing; only the me.pantre.app
        // result schedules a start.
        ApkInstallReceiver().onReceive(app, Intent().putExtra(PackageUtils.PACKAGE_NAME, "com.brileno.watchdog"))
        ApkInstallReceiver().onReceive(app, Intent().putExtra(PackageUtils.PACKAGE_NAME, "me.pantre.app"))
        // At 6 s the start is still pending; one more second below reaches 7 s and it fires.
        TestDevice.scheduler.advanceTimeBy(6, TimeUnit.SECONDS)
        TestDevice.idleUntil(0) { false }
        assertNull(shadowOf(app).peekNextStartedActivity())

        TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        TestDevice.idleUntil(0) { false }
        assertEquals("me.pantre.app", shadowOf(app).nextStartedActivity.component!!.packageName)
        // Exactly one start, so the watchdog's own result added none.
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun deviceAdminReceiverIsDeclaredWithItsPolicies() {
        // Finds this package's receivers for ACTION_DEVICE_ADMIN_ENABLED with their meta-data;
        // single() fails on none or several.
        val resolved = app.packageManager.queryBroadcastReceivers(
            Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.packageName), PackageManager.GET_META_DATA
        ).single()
        assertEquals(PantryDeviceAdminReceiver::class.java.name, resolved.activityInfo.name)
        // DeviceAdminInfo parses the policy list from the receiver's meta-data.
        val admin = DeviceAdminInfo(app, resolved)
        assertTrue(admin.usesPolicy(DeviceAdminInfo.USES_POLICY_WIPE_DATA))
    }
}
