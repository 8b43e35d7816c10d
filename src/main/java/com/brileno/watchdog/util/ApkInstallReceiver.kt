package com.brileno.watchdog.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Class is a BroadCast receiver that invokes when an Intent is received
 * We are using this receiver to handle when an APK gets installed on the tablet
 */
class ApkInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.extras?.getString(PackageUtils.PACKAGE_NAME)

        // PackageUtils sends this extra on both the uninstall and the install callbacks.
        // Broadcasts for any other package are ignored.
        if (packageName != null && packageName == "me.pantre.app") run {

            val delay = 7_000L
            // Waits 7,000 ms on the io scheduler, then starts PantryService on the main thread.
            Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { WatchdogUtils.startPantryService(context) }
        }
    }
}
