package com.brileno.watchdog.activity

import com.brileno.watchdog.util.WatchdogUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Starts the pantry service with the activity's application context on each emitted value.
 */
internal class StartPantryServiceConsumer(private val activity: DownloadActivity) : Consumer<Long> {
    /**
     * Runs on every emitted value, which is ignored; the application context outlives the
     * activity.
     */
    override fun accept(it: Long) {
        WatchdogUtils.startPantryService(activity.applicationContext)
    }
}
