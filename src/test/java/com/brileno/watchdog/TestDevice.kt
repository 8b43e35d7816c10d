package com.brileno.watchdog

import android.os.Looper
import com.brileno.watchdog.bean.ApiManager
import com.brileno.watchdog.bean.peripheral.DragonFruitFacade
import com.brileno.watchdog.bean.peripheral.KitController
import com.brileno.watchdog.host.Tablet
import com.brileno.watchdog.mqtt.ListenerService
import com.brileno.watchdog.util.WatchdogUtils
import com.google.gson.JsonParser
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/**
 * Boots the real WatchdogApplication on the tablet stand-in (tests run with
 * @LazyApplication(ON), so the hardware is set before onCreate). The app's process-wide
 * singletons are cleared first, and RxJava's computation and io schedulers become [scheduler], so
 * a test moves the app's timers on by hand.
 */
object TestDevice {
    lateinit var scheduler: TestScheduler

    fun boot(serial: String = "SER0001", hardware: String = "freescale"): WatchdogApplication {
        for (singleton in listOf(KitController::class.java, DragonFruitFacade::class.java, ApiManager::class.java)) {
            singleton.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
        scheduler = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { scheduler }
        Timber.uprootAll()
        WatchdogUtils.isServiceStarted = false
        return Tablet.boot(serial, hardware)
    }

    /** Hands an MQTT message (JSON) to a created ListenerService, as its subscription does. */
    fun mqtt(json: String): ListenerService =
        Robolectric.buildService(ListenerService::class.java).create().get().also { it.onMessageReceived(JsonParser.parseString(json).asJsonObject) }

    /** Runs the main looper's due tasks until [done] holds or [seconds] of real time pass. */
    fun idleUntil(seconds: Long = 5, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }
}

