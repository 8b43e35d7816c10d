/*
 * Starts the watchdog's background work when the process is created. It registers a broadcast
 * receiver, starts ListenerService, and logs the device serial and device-owner status. It then
 * sets up timers. Every second it checks the running processes and relaunches the pantry service
 * when no matching process is found and no update is flagged. Every hour it calls
 * MobileCarrierManager.restartIfOperatorChanged, and only when Config.AUTO_UPDATE_ENABLED is true
 * does it run the pantry service version check every five seconds.
 */
package com.brileno.watchdog

import android.app.Activity
import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import androidx.core.content.ContextCompat
import androidx.multidex.MultiDexApplication

import com.brileno.watchdog.bean.peripheral.KitController
import com.brileno.watchdog.mqtt.ListenerService
import com.brileno.watchdog.receiver.WatchdogReceiver
import com.brileno.watchdog.util.MobileCarrierManager
import com.brileno.watchdog.util.WatchdogUtils

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import timber.log.Timber

open class WatchdogApplication : MultiDexApplication() {
    private lateinit var activityManager: ActivityManager
    private lateinit var mobileCarrierManager: MobileCarrierManager
    var currentActivity: Activity? = null
    /**
     * Read by the one-second check: while it is true, a stopped pantry service is not relaunched.
     */
    var isPantryServiceUpdating: Boolean = false
    /** Scope for work that outlives a single component, such as receiveAsync in receivers. */
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter()
        filter.addAction("com.brileno.watchdog.intent.START_APP")
        filter.addAction("com.brileno.watchdog.intent.REBOOT")
        // only this app's own broadcasts reach it
        ContextCompat.registerReceiver(this, WatchdogReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        mobileCarrierManager = MobileCarrierManager(this)
        startService(Intent(this, ListenerService::class.java))

        Timber.plant(Timber.DebugTree())
        Timber.i("PantryWatchdog git hash commit: %s", "2df7b95")

        // The KitController serial is preferred, and Build.SERIAL is used only when that serial is
        // null.
        KitController.getInstance(this).serial.let {
            val serial = it ?: Build.SERIAL
            Timber.d("Tablet serial number is: %s", serial)
        }

        // Check Device Owner Status
        val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val isDeviceOwner = dpm.isDeviceOwnerApp(packageName)
        Timber.i("PantryWatchdog Device Owner Status: %s", isDeviceOwner)
        if (!isDeviceOwner) {
            Timber.w("PantryWatchdog is NOT a device owner. This may limit some system operations.")
        }

        // None of the returned Disposables is kept, so these subscriptions run for the life of the
        // process.
        schedulePantryServiceAlive()
        scheduleAtinoutChecking()
        scheduleAutoUpdate()
    }

    private fun scheduleAutoUpdate() = if (Config.AUTO_UPDATE_ENABLED) {
        // Observable.interval emits on RxJava's computation scheduler, so the version check,
        // download and shell commands run off the main thread.
        Observable.interval(5, TimeUnit.SECONDS).subscribe { _ ->
            PantryServiceUpdater.checkPantryServiceVersion(this)
        }
    } else null

    private fun schedulePantryServiceAlive(): Disposable {
        return Observable.interval(1, TimeUnit.SECONDS)
            .subscribe { tick ->
                val pantryServiceName = WatchdogUtils.getPantryServicePackageName(this)
                var pantryServiceRunning = false
                // A process named com.brileno.manufacturer also counts as running.
                // isServiceStarted is set false for each non-matching process, so it ends true
                // only when a match is found.
                for (processInfo in activityManager.runningAppProcesses) {
                    if (processInfo.processName == "com.brileno.manufacturer" || processInfo.processName == pantryServiceName) {
                        pantryServiceRunning = true
                        WatchdogUtils.isServiceStarted = true
                        break
                    }
                    WatchdogUtils.isServiceStarted = false
                }
                // SIMULATOR_MODE only blocks the relaunch; the process scan and the
                // isServiceStarted updates still happen on every tick.
                if (!Config.SIMULATOR_MODE && !pantryServiceRunning && !isPantryServiceUpdating) {
                    Timber.w("PantryService is not running. Starting...")
                    WatchdogUtils.startPantryService(this)
                }
            }
    }

    private fun scheduleAtinoutChecking(): Disposable {
        return Observable.interval(1, TimeUnit.HOURS)
            .subscribe { mobileCarrierManager.restartIfOperatorChanged() }
    }

    /**
     * Gives callers an explicit setIsPantryServiceUpdating method, since the property's generated
     * JVM setter is named setPantryServiceUpdating.
     */
    fun setIsPantryServiceUpdating(isPantryServiceUpdating: Boolean) {
        this.isPantryServiceUpdating = isPantryServiceUpdating
    }
}
