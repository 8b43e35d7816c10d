package com.brileno.watchdog.util

import android.content.BroadcastReceiver
import android.content.Context
import com.brileno.watchdog.WatchdogApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs suspend work from a BroadcastReceiver in the application-wide scope of
 * WatchdogApplication, keeping the broadcast alive via [BroadcastReceiver.goAsync]
 * and finishing the pending result when the coroutine completes.
 */
fun BroadcastReceiver.receiveAsync(context: Context, block: suspend CoroutineScope.() -> Unit) {
    // Must be called during onReceive; the returned result keeps the broadcast pending until
    // finish is called.
    val pending = goAsync()
    val app = context.applicationContext as WatchdogApplication
    app.applicationScope.launch {
        try {
            block()
        } finally {
            // Runs even when the block throws or the coroutine is cancelled, so the pending
            // broadcast is always finished.
            pending.finish()
        }
    }
}
