/*
 * Tests the wipe and drop-database commands. A wipe sent over MQTT first broadcasts both wipe
 * actions to me.pantre.app while the watchdog's own files remain. After three seconds on the main
 * looper, the kiosk app is signalled and its data cleared, and the watchdog's files are gone. A
 * reboot follows 10 s later. Without a device owner no app data is cleared, yet the files are
 * still removed and the reboot still comes. drop_database sends a received-command log broadcast
 * and then the drop action under both names.
 */
package com.brileno.watchdog.util

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.Looper
import com.brileno.watchdog.TestDevice
import com.brileno.watchdog.host.Tablet
import com.brileno.watchdog.receiver.PantryDeviceAdminReceiver
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WipeAndDropTest {

    @Test
    fun wipeAllDataTellsPantryServiceThenClearsItsAndOwnDataAndReboots() {
        val app = TestDevice.boot()
        Tablet.setRunning(app, "me.pantre.app")
        // With its admin receiver as device owner, the watchdog can have the policy service clear
        // the kiosk app's data.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java))
            .setDeviceOwner(ComponentName(app, PantryDeviceAdminReceiver::class.java))
        val ownFile = File(app.filesDir, "state.txt").apply { writeText("x") }

        TestDevice.mqtt("""{"command":"wipe_all_data"}""")
        val sent = shadowOf(app).broadcastIntents.filter { it.`package` == "me.pantre.app" }.map { it.action }
        assertTrue(sent.containsAll(listOf("MSG_WIPE_ALL_DATA", "me.pantre.app.intent.WIPE_ALL_DATA")))
        // Nothing is removed yet: the wipe itself waits on the main looper.
        assertTrue(ownFile.exists())

        // Three seconds of main-looper time lets the delayed wipe run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf(20001 to 9), Tablet.signals)
        assertEquals(listOf("me.pantre.app"), Tablet.clearedData)
        assertOwnDataClearedThenRebooted(ownFile)
    }

    @Test
    fun wipeStillClearsOwnDataAndRebootsWhenThePolicyServiceRefuses() {
        val app = TestDevice.boot()
        val ownFile = File(app.filesDir, "state.txt").apply { writeText("x") }
        // Called directly, with no device owner set, so the policy step clears nothing.
        WatchdogUtils.wipeAllData(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), Tablet.clearedData)
        assertOwnDataClearedThenRebooted(ownFile)
    }

    /**
     * The shared ending of both wipes: the files are gone at once, and the reboot is the only
     * shell call, made 10 s later on the scheduler.
     */
    private fun assertOwnDataClearedThenRebooted(ownFile: File) {
        assertFalse(ownFile.exists())
        TestDevice.scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        assertEquals(listOf("reboot"), Tablet.deviceCalls())
    }

    @Test
    fun dropDatabaseAsksPantryServiceUnderBothActionNames() {
        val app = TestDevice.boot()
        TestDevice.mqtt("""{"command":"drop_database"}""")
        val sent = shadowOf(app).broadcastIntents.filter { it.`package` == "me.pantre.app" }.map { it.action }
        // The order is checked too: the log broadcast for the received command comes before both
        // drop actions.
        assertEquals(listOf("me.pantre.app.intent.LOG_GCM_RECEIVED", "MSG_DROP_INVENTORY_DB", "me.pantre.app.intent.DROP_INVENTORY_DB"), sent)
    }
}
