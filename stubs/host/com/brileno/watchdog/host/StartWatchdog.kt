/*
 * Host stand-in: the start command. Android is the watchdog's host; here Robolectric plays it, and
 * this launcher does the host's part and no more. Run it with the README's start command.
 */
package com.brileno.watchdog.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.brileno.watchdog.activity.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Boots the real WatchdogApplication (named in the manifest) on a DragonFruit tablet stand-in,
 * opens MainActivity and saves the screen as a PNG (system property watchdog.screen).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp-land-mdpi")
class StartWatchdog {

    @Test
    fun start() {
        val app = Tablet.boot(System.getProperty("watchdog.serial", "SER0001"))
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
    }
}
