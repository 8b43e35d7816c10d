package com.brileno.watchdog.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brileno.watchdog.service.WatchdogService
import timber.log.Timber

/**
 * Hands the START_APP and REBOOT broadcasts (including the alarm of schedulePantryServiceRestart)
 * on to WatchdogService, which performs them.
 */
class WatchdogReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Timber.d("WatchdogReceiver got %s", action)
        if (action == WatchdogService.INTENT_ACTION_START_PANTRYSERVICE || action == WatchdogService.INTENT_ACTION_REBOOT_TABLET) {
            context.startService(Intent(context, WatchdogService::class.java).setAction(action))
        }
    }
}
