package com.brileno.watchdog.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.brileno.watchdog.WatchdogApplication
import com.brileno.watchdog.bean.peripheral.KitController

/**
 * Common base of the watchdog screens: holds the kit controller, applies the kit's orientation and
 * keeps WatchdogApplication.currentActivity (read by LogManager for screenshots) up to date.
 */
open class BaseActivity : ComponentActivity() {
    lateinit var kitController: KitController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kitController = KitController.getInstance(this)
        requestedOrientation = kitController.activityOrientation
    }

    override fun onResume() {
        super.onResume()
        (application as WatchdogApplication).currentActivity = this
    }

    override fun onPause() {
        val app = application as WatchdogApplication
        if (app.currentActivity === this) app.currentActivity = null
        super.onPause()
    }
}
