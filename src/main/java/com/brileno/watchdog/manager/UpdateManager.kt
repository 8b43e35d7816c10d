/*
 * Starts downloads of the PantryService, Watchdog and CM apps, launches the CM app, and removes
 * apps through a root shell. Each download is handed to an UpdateApplicationTask run on
 * AsyncTask.SERIAL_EXECUTOR, so tasks queued from these methods run one after another in call
 * order. Only the PantryService update passes a listener, which restarts that service after a
 * successful download; the other two pass null.
 */
package com.brileno.watchdog.manager

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.AsyncTask
import android.widget.Toast

import com.brileno.watchdog.R
import com.brileno.watchdog.network.UpdateApplicationTask
import com.stericson.RootTools.RootTools
import com.stericson.RootTools.execution.CommandCapture

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

object UpdateManager {

    fun updatePantryService(context: Context, fileUrl: String) {
        // Download PantryService .apk
        // Restart PantryService
        Timber.d("Update PantryService app.")
        UpdateApplicationTask(UpdateApplicationTask.UpdateType.PANTRY_SERVICE, context, fileUrl, object: UpdateApplicationTask.UpdateListener {
                    override fun onProgressUpdate(progressPercent: Float) {
                    }

                    // Progress updates are ignored; only the final download result drives what
                    // happens next.
                    override fun onDownloadFinish(isSuccessful: Boolean) {
                        val INSTALLATION_TIMER = 7000L
                        if (isSuccessful) {
                            // On success, waits INSTALLATION_TIMER (7000 ms) on an io-scheduler
                            // timer, then moves to the main thread to start PantryService; the
                            // returned subscription is not stored.
                            Observable.timer(INSTALLATION_TIMER, TimeUnit.MILLISECONDS, Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    PantryServiceManager.startPantryService(context)
                                }
                        } else {
                            // A failed download only shows a long toast, and PantryService is not
                            // restarted.
                            Toast.makeText(context, R.string.download_failed, Toast.LENGTH_LONG).show()
                        }
                    }
                })
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    fun updateWatchdog(context: Context, fileUrl: String) {
        // Download Watchdog .apk
        Timber.d("Update Watchdog app.")
        UpdateApplicationTask(UpdateApplicationTask.UpdateType.WATCHDOG, context, fileUrl, null)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    fun downloadCMApp(context: Context) {
        Timber.d("Download CM app.")
        // The CM download passes null for both the file URL and the listener, so nothing here
        // reacts to its result.
        UpdateApplicationTask(UpdateApplicationTask.UpdateType.CM, context, null, null)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
    }

    fun launchCM(context: Context) : Boolean {
        Timber.d("Starting CMApp")
        // Returns true only when the package manager yields a launch intent for the package; the
        // return inside apply leaves launchCM itself, because let and apply are inline.
        context.packageManager?.let { pm ->
            pm.getLaunchIntentForPackage("com.brileno.manufacturer")?.apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                context.startActivity(this)
                return true
            }
        }
        return false
    }

    fun deleteApplications(applicationInfos: List<ApplicationInfo>) {
        // The system partition is remounted read-write first so that removing files under /system
        // can succeed.
        val mount = CommandCapture(0, "mount -o remount,rw /system")
        try {
            // Each waitForFinish blocks the calling thread until its command ends, so the commands
            // run strictly in order.
            RootTools.getShell(true).add(mount).waitForFinish()
            for (app in applicationInfos) {
                // For each app the APK at sourceDir is removed first, then the package is
                // uninstalled by name.
                var delete = CommandCapture(0, "rm " + app.sourceDir)
                RootTools.getShell(true).add(delete).waitForFinish()
                delete = CommandCapture(0, "pm uninstall " + app.packageName)
                RootTools.getShell(true).add(delete).waitForFinish()
            }
        }
        catch (ex: Exception) {
            // Any exception ends the loop, leaving later apps untouched, and is only logged.
            Timber.e(ex)
        }
    }

}
