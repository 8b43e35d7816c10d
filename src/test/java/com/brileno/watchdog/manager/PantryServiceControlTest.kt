package com.brileno.watchdog.manager

import android.app.AlarmManager
import android.content.Intent
import com.brileno.watchdog.TestDevice
import com.brileno.watchdog.host.Tablet
import com.brileno.watchdog.receiver.WatchdogReceiver
import com.brileno.watchdog.service.WatchdogService
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** Remote start / stop / restart of PantryService, reboot and power off, and WatchdogService. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PantryServiceControlTest {
    private val app by lazy { TestDevice.boot() }

    @Before
    fun setUp() {
        Tablet.installApp(app, "me.pantre.app")
    }

    @Test
    fun startStopAndRestartCommands() {
        TestDevice.mqtt("""{"command":"start_app"}""")
        assertEquals("me.pantre.app", shadowOf(app).nextStartedActivity.component!!.packageName)

        Tablet.setRunning(app, "me.pantre.app", "me.pantre.app:remote")
        TestDevice.mqtt("""{"command":"stop_app"}""")
        assertEquals(listOf(20001 to 9), Tablet.signals)
        assertNull(shadowOf(app).nextStartedActivity)

        Tablet.setRunning(app, "me.pantre.app")
        TestDevice.mqtt("""{"command":"restart_app"}""")
        assertEquals(listOf(20001 to 9, 20001 to 9), Tablet.signals)
        assertEquals("me.pantre.app", shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun theNoVendingPackageIsPreferredWhenInstalled() {
        Tablet.installApp(app, "me.pantre.app.no_vending")
        TestDevice.mqtt("""{"command":"start_app"}""")
        assertEquals("me.pantre.app.no_vending", shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun rebootWaitsTenSecondsAndPowerOffRunsAtOnce() {
        TestDevice.mqtt("""{"command":"reboot"}""")
        TestDevice.scheduler.advanceTimeBy(9, TimeUnit.SECONDS)
        assertEquals(emptyList<String>(), Tablet.deviceCalls())
        TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(listOf("reboot"), Tablet.deviceCalls())

        TestDevice.mqtt("""{"command":"power_off"}""")
        assertEquals(listOf("reboot", "reboot -p"), Tablet.deviceCalls())
    }

    @Test
    fun restartAlarmReachesWatchdogServiceThroughWatchdogReceiver() {
        PantryServiceManager.schedulePantryServiceRestart(app)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 4000..5000)
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(WatchdogReceiver::class.java.name, fired.component!!.className)

        shadowOf(app).clearStartedServices()
        WatchdogReceiver().onReceive(app, fired)
        val serviceIntent = shadowOf(app).nextStartedService
        assertEquals(WatchdogService::class.java.name, serviceIntent.component!!.className)
        Robolectric.buildIntentService(WatchdogService::class.java, serviceIntent).create().handleIntent()
        assertEquals("me.pantre.app", shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun watchdogServiceRebootsOnItsRebootAction() {
        val intent = Intent(app, WatchdogService::class.java).setAction(WatchdogService.INTENT_ACTION_REBOOT_TABLET)
        Robolectric.buildIntentService(WatchdogService::class.java, intent).create().handleIntent()
        TestDevice.scheduler.advanceTimeBy(10, TimeUnit.SECONDS)
        assertEquals(listOf("reboot"), Tablet.deviceCalls())
    }
}
