package com.brileno.watchdog

import android.os.Build
import androidx.test.core.app.ApplicationProvider
import com.brileno.watchdog.bean.ApiManager
import com.brileno.watchdog.bean.peripheral.DragonFruitFacade
import com.brileno.watchdog.bean.peripheral.KitController
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers
import timber.log.Timber

/**
 * Boots the real WatchdogApplication as a DragonFruit tablet (tests run with
 * @LazyApplication(ON), so the hardware is set before onCreate). The app's process-wide
 * singletons are cleared first, and RxJava's computation and io schedulers become [scheduler], so
 * a test moves the app's timers on by hand.
 */
object TestDevice {
    lateinit var scheduler: TestScheduler

    fun boot(serial: String = "SER0001"): WatchdogApplication {
        ShadowBuild.setHardware("freescale")
        ReflectionHelpers.setStaticField(Build::class.java, "SERIAL", serial)
        for (singleton in listOf(KitController::class.java, DragonFruitFacade::class.java, ApiManager::class.java)) {
            singleton.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
        scheduler = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { scheduler }
        Timber.uprootAll()
        return ApplicationProvider.getApplicationContext()
    }
}
