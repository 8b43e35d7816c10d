/*
 * Supplies the kit operations in simulator mode: a fixed "unknown" serial, landscape orientation,
 * a set-up action that does nothing, and system UI start or stop requests sent the same way as the
 * DragonFruit facade.
 */
package com.brileno.watchdog.bean.peripheral

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo

class SimulatorFacade private constructor(private val context: Context) : KitFacade {


    override val serial: String
        get() = "unknown"

    override val activityOrientation: Int
        get() = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE


    /**
     * Set-up requests have no effect on this facade.
     */
    override fun handleSetUpServiceAction() {

    }

    override fun stopSystemUI() {
        callSystemUIService(false)
    }

    override fun startSystemUI() {
        callSystemUIService(true)
    }

    private fun callSystemUIService(isStart: Boolean) {
        val intent = Intent()
        intent.component = ComponentName.unflattenFromString("com.android.systemui/.SystemUIService")
        intent.action = if (isStart) "start" else "stop"
        context.startService(intent)
    }

    companion object {
        @Volatile
        private var INSTANCE: SimulatorFacade? = null

        @JvmStatic
        fun getInstance(context: Context): SimulatorFacade =
            INSTANCE ?: synchronized(this) {
                // Built from the application context, so the singleton does not hold on to an
                // activity passed by a caller.
                INSTANCE ?: SimulatorFacade(context.applicationContext).also {
                    INSTANCE = it
                }
            }
    }
}
