/*
 * Keeps a single process-wide instance of the kiosk API manager, created lazily from the
 * application context.
 */
package com.brileno.watchdog.bean

import android.app.Application
import android.content.Context
import com.brileno.kioskapi.network.ApiManager as BaseApiManager

class ApiManager private constructor(application: Application) : BaseApiManager(application) {

    companion object {
        @Volatile
        private var INSTANCE: ApiManager? = null

        @JvmStatic
        fun getInstance(context: Context): ApiManager =
            INSTANCE ?: synchronized(this) {
                // The cast needs the application context to be an Application; otherwise it throws
                // ClassCastException and no instance is stored.
                INSTANCE ?: ApiManager(context.applicationContext as Application).also {
                    INSTANCE = it
                }
            }
    }
}
