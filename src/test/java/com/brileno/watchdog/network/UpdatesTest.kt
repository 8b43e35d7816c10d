/*
 * Runs the watchdog's app-update paths under Robolectric against local download servers. The paths
 * are an update command whose URL redirects, the CM app download from its fixed HTTPS address, and
 * the automatic PantryService version check. Before each test, setUp boots the device and marks
 * me.pantre.app as installed and running. Each test then checks the bytes saved under
 * files/pantry_app, the pm calls recorded by Tablet, and the activity started for the kiosk app.
 */
package com.brileno.watchdog.network

import com.brileno.watchdog.PantryServiceUpdater
import com.brileno.watchdog.TestDevice
import com.brileno.watchdog.WatchdogApplication
import com.brileno.watchdog.host.Downloads
import com.brileno.watchdog.host.Tablet
import java.io.File
import java.security.Permission
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UpdatesTest {
    /**
     * Downloads sends these 5000 bytes in two halves, so a byte-for-byte comparison shows the file
     * arrived whole and in order.
     */
    private val apk = ByteArray(5000) { (it % 251).toByte() }
    private lateinit var app: WatchdogApplication

    @Before
    fun setUp() {
        app = TestDevice.boot()
        Tablet.installApp(app, "me.pantre.app")
        Tablet.setRunning(app, "me.pantre.app")
    }

    @Test
    fun updatePantryServiceFollowsARedirectInstallsAndStartsIt() {
        Downloads.http(mapOf("/ps.apk" to apk)).use { server ->
            TestDevice.mqtt("""{"command":"update_pantry_service","data":{"url":"http://127.0.0.1:${server.port}/moved/ps.apk"}}""")
            val downloaded = File(app.filesDir, "pantry_app/PantryService.apk")
            // installed, then started 7 s after the download finished
            TestDevice.idleUntil(10) {
                // Moving the scheduler on 7 s per check lets the delayed start fire once the
                // download has finished; the wait ends when an activity start is recorded.
                TestDevice.scheduler.advanceTimeBy(7, TimeUnit.SECONDS)
                shadowOf(app).peekNextStartedActivity() != null
            }
            assertArrayEquals(apk, downloaded.readBytes())
            // The updating flag must be cleared again once the install has run.
            assertFalse(app.isPantryServiceUpdating)
            assertEquals("me.pantre.app", shadowOf(app).nextStartedActivity.component!!.packageName)
        }
    }

    @Test
    fun downloadCmAppFetchesItsFixedAddressAndInstallsWithPmAsRoot() {
        Downloads.https(mapOf("/CMApp.apk" to apk), "127.0.0.3", 443).use {
            TestDevice.mqtt("""{"command":"download_cmapp"}""")
            val path = File(app.filesDir, "pantry_app/CMApp.apk").path
            // pm's -r replaces an existing install and -d allows a lower version code; the
            // expected string includes the save path, so it must match exactly.
            TestDevice.idleUntil { "pm install -r -d $path" in Tablet.deviceCalls() }
            assertTrue("pm install -r -d $path" in Tablet.deviceCalls())
            assertArrayEquals(apk, File(path).readBytes())
        }
    }

    @Test
    fun autoUpdateReinstallsAnOldPantryServiceFromTheReleaseServerAndLaunchesIt() {
        // versionCode 1 makes the installed kiosk app old enough for the check to reinstall it.
        Tablet.installApp(app, "me.pantre.app", versionCode = 1)
        val exits = mutableListOf<Int>()
        // The update ends in System.exit, so this manager records the status and throws to keep
        // the test JVM running; its empty checkPermission lets every other permission check pass.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exits += status
                throw SecurityException("the test JVM stays up")
            }
        })
        try {
            Downloads.https(mapOf("/PantryService_releases/new_apks/ps-latest.apk" to apk), "127.0.0.2", 443).use {
                PantryServiceUpdater.checkPantryServiceVersion(app)
            }
        } finally {
            // Restored in finally, so a failing update still leaves later tests without the exit
            // trap.
            System.setSecurityManager(null)
        }
        val path = File(app.filesDir, "pantry_app/PantryService.apk").path
        assertArrayEquals(apk, File(path).readBytes())
        // The uninstall must come before the install; filtering on "pm " ignores other shell
        // calls.
        assertEquals(listOf("pm uninstall me.pantre.app", "pm install -r -d $path"), Tablet.deviceCalls().filter { it.startsWith("pm ") })
        assertEquals("me.pantre.app", shadowOf(app).nextStartedActivity.component!!.packageName)
        // Exactly one exit, with status 0.
        assertEquals(listOf(0), exits)

        // At versionCode 2 the check does nothing: no server is running and no activity is
        // started.
        Tablet.installApp(app, "me.pantre.app", versionCode = 2)
        PantryServiceUpdater.checkPantryServiceVersion(app)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
