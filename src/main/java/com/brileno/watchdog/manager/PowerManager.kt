/*
 * Reboots or powers off the device through non-root shell commands, the reboot after a ten-second
 * RxJava timer.
 */
package com.brileno.watchdog.manager

import android.content.Context
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import timber.log.Timber

object PowerManager {
    /**
     * Holds the latest reboot timer; a second call overwrites it without disposing the first.
     */
    private var rebootDisposable: Disposable? = null

    fun rebootTablet(context: Context) {
        Timber.d("Reboot tablet in 10 seconds.")
        rebootDisposable = Observable.timer(10, TimeUnit.SECONDS)
            .subscribe(Consumer { ShellManager.executeShell(false, "reboot") })
    }

    fun turnOffTablet() {
        Timber.d("Turn off tablet.")
        ShellManager.executeShell(false, "reboot -p")
    }
}
