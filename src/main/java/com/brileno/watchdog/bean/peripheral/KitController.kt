/*
 * Routes every kit operation to one hardware-specific facade chosen once at creation: the
 * simulator facade when simulator mode is on, the DragonFruit facade when the build hardware
 * matches, or none. Unit actions run through a Consumer wrapper that logs and swallows exceptions;
 * property reads go through a generic wrapper that returns a default when there is no facade or
 * the read throws. Callers must obtain it through getInstance so that init runs before they see
 * the instance.
 */
package com.brileno.watchdog.bean.peripheral

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import com.brileno.watchdog.Config
import io.reactivex.functions.Consumer
import timber.log.Timber

class KitController private constructor(private val context: Context) : KitFacade {
    /**
     * Set only by init; stays null on unrecognised hardware.
     */
    private var kitFacade: KitFacade? = null

    override val serial: String?
        get() = callActionWithKitFacade(
            function = { it.serial },
            defaultValue = null
        )

    override val activityOrientation: Int
        get() = callActionWithKitFacade(
            function = { it.activityOrientation },
            defaultValue = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        )

    override fun handleSetUpServiceAction() {
        callActionWithKitFacade { it.handleSetUpServiceAction() }
    }

    override fun stopSystemUI() {
        callActionWithKitFacade { it.stopSystemUI() }
    }

    override fun startSystemUI() {
        callActionWithKitFacade { it.startSystemUI() }
    }

    private fun init() {
        // On other hardware no facade is set, so every operation becomes a no-op.
        if (Config.SIMULATOR_MODE) {
            Timber.i("Initialize simulator facade.")
            kitFacade = SimulatorFacade.getInstance(context)
            return
        }
        if (!isDragonFruit()) {
            Timber.e("Wrong type of hardware.")
            return
        }
        Timber.i("Initialize DragonFruit facade.")
        kitFacade = DragonFruitFacade.getInstance(context)
    }

    /**
     * Compares Build.HARDWARE with a fixed string; simulator mode returns from init before this
     * check, so it works on any hardware.
     */
    fun isDragonFruit() : Boolean = (HARDWARE_DRAGONFRUIT == Build.HARDWARE)

    private fun callActionWithKitFacade(action: Consumer<KitFacade>) {
        kitFacade?.let { facade ->
            try {
                action.accept(facade)
            } catch (e: Exception) {
                Timber.e(e)
            }
        } ?: run {
            Timber.e("Kit facade isn't initialized. Ignore operation.")
        }
    }

    private fun <R> callActionWithKitFacade(
        function: (KitFacade) -> R,
        defaultValue: R
    ): R {
        // Copies the field to a local so the null check and the call see the same value.
        val facade = kitFacade
        if (facade == null) {
            Timber.e("Kit facade isn't initialized. Ignore operation.")
            return defaultValue
        }
        return try {
            function(facade)
        } catch (e: Throwable) {
            defaultValue
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: KitController? = null

        // The instance is published once the facade is initialized.
        @JvmStatic
        fun getInstance(context: Context): KitController =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: KitController(context.applicationContext).also {
                    it.init()
                    INSTANCE = it
                }
            }

        private const val HARDWARE_DRAGONFRUIT = "freescale"
    }
}
