package com.brileno.watchdog.manager

import com.brileno.kioskapi.preferences.KioskConfiguration
import com.brileno.kioskserver.KioskServer
import com.brileno.watchdog.TestDevice
import com.brileno.watchdog.WatchdogApplication
import com.brileno.watchdog.activity.MainActivity
import com.brileno.watchdog.host.Tablet
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** send_logs and take_screenshot, uploaded to the kiosk server stand-in. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LogManagerTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var app: WatchdogApplication
    private lateinit var server: KioskServer

    @Before
    fun setUp() {
        app = TestDevice.boot("SER0001")
        server = KioskServer(0, folder.root)
        KioskConfiguration(app).put(KioskConfiguration.Setting.KIOSK_SERVER_URL, "http://127.0.0.1:${server.port}")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun sendLogsUploadsTheZippedDumpsForTheEmailAndDeletesTheZip() {
        TestDevice.mqtt("""{"command":"send_logs","data":{"email":"ops@example.com"}}""")
        TestDevice.scheduler.triggerActions()

        val upload = server.uploads("SER0001").single()
        val actions = File(upload, "actions.json").readText()
        assertTrue(actions, actions.contains("\"type\":\"email\"") && actions.contains("ops@example.com") && actions.contains("Logs from kiosk ID -1"))
        val zip = upload.listFiles()!!.single { it.name.endsWith(".zip") }
        ZipFile(zip).use { dumps ->
            assertEquals(listOf("dmesg", "logcat", "prev", "props", "ps"), dumps.entries().toList().map { it.name.substringBefore('_') }.sorted())
            val logcat = dumps.entries().toList().single { it.name.startsWith("logcat_") }
            assertEquals("logcat of the device stand-in", dumps.getInputStream(logcat).reader().readText().trim())
        }
        assertEquals(emptyList<String>(), File(app.filesDir, "pantry_logs").list()!!.toList())
    }

    @Test
    fun sendLogsWithoutEmailSendsNothingAndARefusedUploadIsTriedThreeTimesAndKept() {
        TestDevice.mqtt("""{"command":"send_logs"}""")
        TestDevice.scheduler.triggerActions()
        assertEquals(emptyList<String>(), server.requests)
        assertFalse(File(app.filesDir, "pantry_logs").exists())

        KioskConfiguration(app).put(KioskConfiguration.Setting.KIOSK_SERVER_URL, "http://127.0.0.1:${server.port}/elsewhere")
        val unhandled = mutableListOf<Throwable>() // on a device these end the app
        RxJavaPlugins.setErrorHandler { unhandled += it }
        TestDevice.mqtt("""{"command":"send_logs","data":{"email":"ops@example.com"}}""")
        TestDevice.scheduler.triggerActions()
        RxJavaPlugins.setErrorHandler(null)
        assertEquals(List(3) { "POST /elsewhere/kiosks/SER0001/data 404" }, server.requests)
        assertEquals(emptyList<Throwable>(), unhandled)
        assertTrue(File(app.filesDir, "pantry_logs").list()!!.single().endsWith(".zip"))
    }

    @Test
    fun screenshotOfTheCurrentActivityGoesToS3AndToTheEmail() {
        KioskConfiguration(app).put(KioskConfiguration.Setting.KIOSK_ID, 42)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestDevice.mqtt("""{"command":"take_screenshot","data":{"email":"ops@example.com"}}""")
        TestDevice.scheduler.triggerActions()

        val upload = server.uploads("SER0001").single()
        val actions = File(upload, "actions.json").readText()
        assertTrue(actions, actions.contains("\"bucketName\":\"screenshot\"") && actions.contains("ops@example.com"))
        val png = upload.listFiles()!!.single { it.name.endsWith(".png") }
        assertTrue(png.name.startsWith("ScSh_42_"))
        assertEquals("PNG", String(png.readBytes(), 1, 3))
    }

    @Test
    fun screenshotIsLeftToPantryServiceWhileItRuns() {
        Tablet.setRunning(app, "me.pantre.app")
        TestDevice.scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        TestDevice.mqtt("""{"command":"take_screenshot","data":{"email":"ops@example.com"}}""")
        TestDevice.scheduler.triggerActions()

        val request = shadowOf(app).broadcastIntents.last()
        assertEquals("me.pantre.app.intent.TAKE_SCREENSHOT", request.action)
        assertEquals("ops@example.com", request.getStringExtra("email"))
        assertEquals(emptyList<String>(), server.requests)
    }
}
