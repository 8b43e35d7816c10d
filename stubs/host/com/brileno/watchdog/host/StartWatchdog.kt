/*
 * Host stand-in: the start command. Android is the watchdog's host; here Robolectric plays it, and
 * this launcher does the host's part and no more. Run it with the README's start command.
 */
package com.brileno.watchdog.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.brileno.watchdog.activity.MainActivity
import com.brileno.watchdog.mqtt.ListenerService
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
 * Boots the real WatchdogApplication (named in the manifest) on a DragonFruit tablet stand-in with
 * the kiosk app installed, opens MainActivity and saves the screen as a PNG (system property
 * watchdog.screen), starts ListenerService against the local broker, publishes each line of the
 * commands file (watchdog.commands) to store/<serial>/command and prints the answers, the
 * broadcasts sent to the kiosk app and the device shell's calls.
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

        Broker.start()
        val service = Robolectric.buildService(ListenerService::class.java).create().startCommand(0, 1).get()
        Broker.awaitSubscribed(service)
        println("ListenerService subscribed to store/$serial/command")
        val commands = System.getProperty("watchdog.commands")?.let { File(it).readLines() }.orEmpty().filter { it.isNotBlank() }
        Broker.ask(serial, commands).forEachIndexed { i, answer -> println("command ${commands[i]} -> answer: ${answer ?: "(none)"}") }
        // the watchdog's timers (reboot after 10 s, wipe after 3 s) run meanwhile
        repeat(System.getProperty("watchdog.wait", "12").toInt() * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // an activity started for an app brings its process up, as on the tablet
            generateSequence { shadowOf(app).nextStartedActivity }.forEach {
                println("activity started: ${it.component}")
                Tablet.setRunning(app, it.component!!.packageName)
            }
            Thread.sleep(100)
        }
        Schedulers.shutdown()
        for (intent in shadowOf(app).broadcastIntents.filter { it.`package` == "me.pantre.app" }) {
            println("broadcast to me.pantre.app: ${intent.action} ${intent.extras?.keySet()?.associateWith { intent.extras!!.get(it) }.orEmpty()}")
        }
        Tablet.deviceCalls().forEach { println("device shell: $it") }
    }
}
