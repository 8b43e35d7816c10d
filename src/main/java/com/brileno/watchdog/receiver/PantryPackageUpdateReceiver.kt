/*
 * Reacts to package broadcasts only when the data URI names the pantry service package. It clears
 * the application's updating flag at once. Then receiveAsync keeps the broadcast pending while a
 * coroutine waits two seconds and calls PantryServiceManager on the main dispatcher.
 */
package com.brileno.watchdog.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brileno.watchdog.WatchdogApplication
import com.brileno.watchdog.manager.PantryServiceManager
import com.brileno.watchdog.manager.isPantryServicePackage
import com.brileno.watchdog.util.receiveAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Handles package broadcasts for the pantry service: clears the updating flag and,
 * after a short delay, notifies the service manager on the main thread.
 */
class PantryPackageUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // For a package: URI the scheme-specific part is the bare package name; a missing URI
        // passes null to the check.
        val packageName = intent.data?.schemeSpecificPart
        if (!isPantryServicePackage(packageName)) return

        Timber.i("Received %s for %s", intent.action, packageName)

        val appContext = context.applicationContext as WatchdogApplication
        // The flag is cleared before the delay starts, so it is already false when the manager is
        // notified.
        appContext.setIsPantryServiceUpdating(false)
        receiveAsync(context) {
            delay(POST_UPDATE_DELAY_MS)

            withContext(Dispatchers.Main) {
                PantryServiceManager.onPantryServicePackageUpdated(appContext)
            }
        }
    }

    companion object {
        private const val POST_UPDATE_DELAY_MS = 2_000L
    }
}
