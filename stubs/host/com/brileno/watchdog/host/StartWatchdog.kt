/*
 * Host stand-in: the start command. Android is the watchdog's host; here Robolectric plays it, and
 * this launcher does the host's part and no more. Run it with the README's start command.
 */
package com.brileno.watchdog.host

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.pm.PackageInstaller
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.brileno.kioskapi.preferences.KioskConfiguration
import com.brileno.watchdog.activity.MainActivity
import com.brileno.watchdog.mqtt.ListenerService
import com.brileno.watchdog.receiver.PantryDeviceAdminReceiver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Boots the real WatchdogApplication (named in the manifest) on a DragonFruit tablet stand-in as
 * deployed (the watchdog is the device owner, the kiosk app is installed and runs), opens
 * MainActivity and saves the screen as a PNG (system property watchdog.screen), points the
 * KIOSK_SERVER_URL setting at watchdog.kioskServer and serves the files of the folder
 * watchdog.downloads over HTTPS as files.example, starts ListenerService against the local broker, publishes each
 * line of the commands file (watchdog.commands) to store/<serial>/command and prints the answers,
 * the broadcasts sent to the kiosk app, the services started, the signals sent, the app data
 * cleared, the install sessions committed and the device shell's calls.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp-land-mdpi")
class StartWatchdog {

    @Test
    fun start() {
        val serial = System.getProperty("watchdog.serial", "SER0001")
        val app = Tablet.boot(serial)
        Tablet.installApp(app, "me.pantre.app")
        Tablet.setRunning(app, "me.pantre.app")
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setDeviceOwner(ComponentName(app, PantryDeviceAdminReceiver::class.java))
        println("started ${app.javaClass.name}, services: ${generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()}")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val screen = File(System.getProperty("watchdog.screen", "target/watchdog-screen.png"))
        screen.absoluteFile.parentFile.mkdirs()
        screen.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen of ${activity.javaClass.simpleName} saved to ${screen.absolutePath}")

        System.getProperty("watchdog.kioskServer")?.let { KioskConfiguration(app).put(KioskConfiguration.Setting.KIOSK_SERVER_URL, it) }
        val downloads = System.getProperty("watchdog.downloads")?.let { dir ->
            Downloads.https(File(dir).listFiles()!!.filter { it.isFile }.associate { "/${it.name}" to it.readBytes() }, "127.0.0.3", 443)
        }
        val committed = mutableListOf<String>()
        val installer = app.packageManager.packageInstaller
        installer.registerSessionCallback(object : PackageInstaller.SessionCallback() {
            override fun onCreated(sessionId: Int) {}
            override fun onBadgingChanged(sessionId: Int) {}
            override fun onActiveChanged(sessionId: Int, active: Boolean) {}
            override fun onProgressChanged(sessionId: Int, progress: Float) {}
            override fun onFinished(sessionId: Int, success: Boolean) {
                if (success) committed += installer.getSessionInfo(sessionId)!!.appPackageName!!
            }
        })

        Broker.start()
        val service = Robolectric.buildService(ListenerService::class.java).create().startCommand(0, 1).get()
        Broker.awaitSubscribed(service)
        println("ListenerService subscribed to store/$serial/command")
        val commands = System.getProperty("watchdog.commands")?.let { File(it).readLines() }.orEmpty().filter { it.isNotBlank() }
        for (command in commands) {
            println("command $command -> answer: ${Broker.ask(serial, listOf(command)).single() ?: "(none)"}")
            // commands come 1.5 s apart, so that the watchdog's 1 s check sees what each one did
            Thread.sleep(1500)
        }
        // the watchdog's timers (reboot after 10 s; wipe after 3 s, then its reboot 10 s later) run meanwhile
        repeat(System.getProperty("watchdog.wait", "15").toInt() * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // an activity started for an app brings its process up, as on the tablet; the
            // watchdog's 1 s check starts a stopped app's activity again each second until then
            generateSequence { shadowOf(app).nextStartedActivity }.groupingBy { it.component!! }.eachCount().forEach { (component, times) ->
                println("activity started: $component" + if (times > 1) " ($times times)" else "")
                Tablet.setRunning(app, component.packageName)
            }
            Thread.sleep(100)
        }
        Schedulers.shutdown()
        downloads?.close()
        for (intent in shadowOf(app).broadcastIntents.filter { it.`package` == "me.pantre.app" }) {
            println("broadcast to me.pantre.app: ${intent.action} ${intent.extras?.keySet()?.associateWith { intent.extras!!.get(it) }.orEmpty()}")
        }
        generateSequence { shadowOf(app).nextStartedService }.forEach { println("service started: ${it.component?.flattenToShortString()} ${it.action}") }
        Tablet.signals.forEach { (pid, signal) -> println("signal $signal to pid $pid") }
        Tablet.clearedData.forEach { println("data cleared: $it") }
        committed.forEach { println("install session committed: $it") }
        Tablet.deviceCalls().forEach { println("device shell: $it") }
    }
}
