/*
 * Performs tablet actions requested by intent, one at a time on the IntentService worker thread.
 * onHandleIntent drops null intents and intents with no action. handleAction maps the two
 * companion constants to WatchdogUtils calls that start the Pantry service or reboot the tablet,
 * and any other action is only logged.
 */
package com.brileno.watchdog.service

import android.app.IntentService
import android.content.Intent
import com.brileno.watchdog.bean.peripheral.KitController
import com.brileno.watchdog.util.WatchdogUtils
import timber.log.Timber

/**
 * Service that performs tablet actions requested by intent.
 */
class WatchdogService() : IntentService("WatchdogService") {

    private val kitController: KitController by lazy { KitController.getInstance(this.applicationContext) }

    override fun onHandleIntent(intent: Intent?) {

        if (intent == null) return

        Timber.d("Service onStart fired with %s action", intent.action ?: "no")

        if (intent.action != null) {
            handleAction(intent)
        }
    }

    private fun handleAction(intent: Intent) {
        val action = intent.action
        if (action != null) {

            Timber.i("Performing action: %s", action)

            if (action == INTENT_ACTION_START_PANTRYSERVICE) WatchdogUtils.startPantryService(this)
            else if (action == INTENT_ACTION_REBOOT_TABLET) {

                WatchdogUtils.rebootTablet(this)
            } else Timber.w("Do not find handler for action %s", action)
        } else {
            Timber.i("Action is null")
        }
    }

    companion object {

        /**
         * Intents to perform different tablet actions
         */
        const val INTENT_ACTION_START_PANTRYSERVICE = "com.brileno.watchdog.intent.START_APP"
        /**
         * Callers set one of these as the intent action when starting this service; any other
         * string is ignored with a warning.
         */
        const val INTENT_ACTION_REBOOT_TABLET = "com.brileno.watchdog.intent.REBOOT"
    }
}
