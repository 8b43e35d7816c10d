package com.brileno.watchdog

import android.content.Context
import com.brileno.watchdog.bean.peripheral.KitController
import com.brileno.watchdog.mqtt.ListenerService
import com.brileno.watchdog.receiver.WatchdogReceiver
import com.brileno.watchdog.host.Tablet
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WatchdogApplicationTest {

    @Test
    fun startRegistersWatchdogReceiverAndStartsListenerService() {
        val app = TestDevice.boot()

        assertTrue(shadowOf(app).registeredReceivers.any {
            it.broadcastReceiver is WatchdogReceiver && it.flags and Context.RECEIVER_NOT_EXPORTED != 0 &&
                it.intentFilter.hasAction("com.brileno.watchdog.intent.START_APP") &&
                it.intentFilter.hasAction("com.brileno.watchdog.intent.REBOOT")
        })
        assertEquals(ListenerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun onAnotherBoardTheAppStartsWithoutAKitFacade() {
        val app = TestDevice.boot("SER0002", hardware = "rk30board")

        assertEquals(ListenerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertNull(KitController.getInstance(app).serial)
    }

    @Test
    fun keepAliveStartsPantryServiceWithLockTaskOnlyWhenItIsNeitherRunningNorUpdating() {
        val app = TestDevice.boot()
        Tablet.installApp(app, "me.pantre.app")

        TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        val started = shadowOf(app).nextStartedActivityForResult
        assertEquals("me.pantre.app", started.intent.component!!.packageName)
        assertTrue(started.options.getBoolean("android:activity.lockTaskMode"))
        shadowOf(app).clearNextStartedActivities()

        Tablet.setRunning(app, "me.pantre.app")
        TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        assertNull(shadowOf(app).nextStartedActivity)

        Tablet.setRunning(app)
        app.isPantryServiceUpdating = true
        TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
