/*
 * Implements the kit operations for the DragonFruit board: reading the board serial, fixing
 * landscape orientation, starting the pantry service or a manufacturer app, and starting or
 * stopping the system UI by sending a start or stop action to the SystemUIService component. It is
 * a lazily created singleton built on the application context.
 */
package com.brileno.watchdog.bean.peripheral

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import co.ixnoza.hal.SerialNumber
import com.brileno.watchdog.util.WatchdogUtils
import java.io.IOException

class DragonFruitFacade private constructor(private val context: Context) : KitFacade {


    override val serial: String
        get() = try {
            // An IOException's message becomes the serial, falling back to "unknown" when the
            // message is null.
            SerialNumber.getBoardSerial()!!
        } catch (e: IOException) {
            e.message ?: "unknown"
        }

    override val activityOrientation: Int
        get() = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE


    override fun handleSetUpServiceAction() {
        // If the service package is installed, the service is started. Otherwise
        // "com.brileno.manufacturer" is launched if present. If neither package is installed,
        // nothing happens.
        if (WatchdogUtils.isPackageInstalled(context, WatchdogUtils.getPantryServicePackageName(context))) {
            WatchdogUtils.startPantryService(context)
        } else if (!WatchdogUtils.isPackageInstalled(context, WatchdogUtils.getPantryServicePackageName(context))
            && WatchdogUtils.isPackageInstalled(context, "com.brileno.manufacturer")
        ) {
            WatchdogUtils.launchCM(context)
        }
    }

    override fun stopSystemUI() {
        callSystemUIService(false)
    }

    override fun startSystemUI() {
        callSystemUIService(true)
    }

    private fun callSystemUIService(isStart: Boolean) {
        val intent = Intent()
        // Both start and stop go through startService; only the action string, start or stop,
        // tells the two requests apart.
        intent.component = ComponentName.unflattenFromString("com.android.systemui/.SystemUIService")
        intent.action = if (isStart) "start" else "stop"
        context.startService(intent)
    }

    companion object {
        @Volatile
        private var INSTANCE: DragonFruitFacade? = null

        @JvmStatic
        fun getInstance(context: Context): DragonFruitFacade =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: DragonFruitFacade(context.applicationContext).also {
                    INSTANCE = it
                }
            }
    }
}
