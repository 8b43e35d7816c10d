package com.brileno.watchdog.mqtt

import android.content.Intent
import com.brileno.watchdog.TestDevice
import com.brileno.watchdog.WatchdogApplication
import com.brileno.watchdog.host.Broker
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ListenerServiceTest {
    private lateinit var app: WatchdogApplication

    /** Services that reach the broker; destroyed after each test so they answer no later one. */
    private val connected = mutableListOf<ServiceController<ListenerService>>()

    @Before
    fun setUp() {
        app = TestDevice.boot("SER0001")
    }

    @After
    fun tearDown() = connected.forEach { it.destroy() }

    /** The broadcasts sent to the kiosk app, so far. */
    private fun toKiosk(): List<Intent> = shadowOf(app).broadcastIntents.filter { it.`package` == "me.pantre.app" }

    @Test
    fun commandOnTheStoreTopicIsHandledAndAnsweredOk() {
        Broker.start()
        val service = Robolectric.buildService(ListenerService::class.java).create().startCommand(0, 1).also { connected += it }.get()
        // its 1 s self-check connects, then subscribes once connected
        Broker.awaitSubscribed(service) { TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS) }
        shadowOf(app).clearStartedServices()

        assertEquals(listOf("ok"), Broker.ask("SER0001", listOf("""{"command":"show_bar"}""")))
        assertEquals("show_bar", toKiosk().single().getStringExtra("gcm_message"))
        assertEquals("start", shadowOf(app).nextStartedService.action)
    }

    @Test
    fun aSecondStartCommandLeavesOneConnectionThatHandlesEachCommandOnce() {
        Broker.start()
        val controller = Robolectric.buildService(ListenerService::class.java).create().startCommand(0, 1).also { connected += it }
        Broker.awaitSubscribed(controller.get()) { TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS) }
        controller.startCommand(0, 2)
        TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        Broker.awaitSubscribed(controller.get()) { TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS) }

        assertEquals(listOf("ok"), Broker.ask("SER0001", listOf("""{"command":"send_status"}""")))
        Thread.sleep(500)
        assertEquals(1, toKiosk().count { it.getStringExtra("gcm_message") == "send_status" })
    }

    @Test
    fun expiredEmptyAndUnknownCommandsAreLoggedAsIgnoredAndNotHandled() {
        val now = System.currentTimeMillis()
        TestDevice.mqtt("""{"command":"send_inventory","sentTimeMs":${now - 301_000}}""")
        TestDevice.mqtt("""{"sentTimeMs":$now}""")
        TestDevice.mqtt("""{"command":"fly_away"}""")
        assertEquals(
            listOf("Expired", "Command empty", "Message unrecognized"),
            toKiosk().map { it.getStringExtra("gcm_ignored_reason") }
        )
        assertTrue(toKiosk().all { it.action == "me.pantre.app.intent.LOG_GCM_RECEIVED" && it.getBooleanExtra("gcm_ignored", false) })

        TestDevice.mqtt("""{"command":"send_inventory","sentTimeMs":${now - 200_000}}""")
        val handled = toKiosk().drop(3)
        assertFalse(handled[0].getBooleanExtra("gcm_ignored", true))
        assertEquals("SER0001", handled[0].getStringExtra("gcm_kiosk_serial"))
        assertEquals(listOf("me.pantre.app.intent.SEND_INVENTORY", "ACTION_SEND_INVENTORY"), handled.drop(1).map { it.action })
    }

    @Test
    fun forwardedCommandsCarryTheParsedExtras() {
        fun forward(json: String): Intent {
            TestDevice.mqtt(json)
            return toKiosk().last()
        }
        assertEquals(90_000L, forward("""{"command":"offline_ms","data":{"offline_ms":"90000"}}""").getLongExtra("offline_ms", 0))
        assertEquals(300, forward("""{"command":"rf_on_ms","data":{"int_data":300}}""").getIntExtra("rf_ms", 0))
        assertEquals(3, forward("""{"command":"scanmincycle_order","data":{"scanmincycle":3}}""").getIntExtra("scanmincycle", 0))
        forward("""{"command":"inventory_scan_settings","data":{"inventory_scans":4,"required_to_add":2}}""").let {
            assertEquals("me.pantre.app.intent.INVENTORY_SCAN_SETTINGS", it.action)
            assertEquals(4, it.getIntExtra("inventory_scans", 0))
            assertEquals(2, it.getIntExtra("required_to_add", 0))
        }
        forward("""{"command":"calibrate_temperature","data":{"curr_temp":"4.5"}}""").let {
            assertEquals("MSG_CALIB_TEMP", it.action)
            assertEquals("4.5", it.getStringExtra("curr_temp"))
            assertEquals("4.5", toKiosk().first { i -> i.action == "me.pantre.app.intent.CALIBRATE_TEMPERATURE" }.getStringExtra("curr_temp"))
        }
        forward("""{"command":"download_products","data":"false"}""").let {
            assertEquals("me.pantre.app.intent.DOWNLOAD_PRODUCTS", it.action)
            assertFalse(it.getBooleanExtra("force", true))
        }
        assertFalse(forward("""{"command":"download_products"}""").hasExtra("force"))
    }
}
