/*
 * Sends broadcast intents through one shared helper that logs each action before sending; the
 * string overload wraps the action in a bare Intent.
 */
package com.brileno.watchdog.bean

import android.content.Context
import android.content.Intent
import timber.log.Timber

class BroadcastHelper private constructor(private val context: Context) {

    fun sendBroadcast(action: String) {
        sendBroadcast(Intent(action))
    }

    fun sendBroadcast(intent: Intent) {
        Timber.d("Send broadcast intent with action %s", intent.action)
        context.sendBroadcast(intent)
    }

    companion object {
        @Volatile
        private var INSTANCE: BroadcastHelper? = null

        @JvmStatic
        fun getInstance(context: Context): BroadcastHelper =
            INSTANCE ?: synchronized(this) {
                // Re-checking inside the lock stops two threads that both saw null from creating
                // separate helpers.
                INSTANCE ?: BroadcastHelper(context.applicationContext).also {
                    INSTANCE = it
                }
            }
    }
}
