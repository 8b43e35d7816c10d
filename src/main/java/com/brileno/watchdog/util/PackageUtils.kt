/*
 * Reinstalls a package from a local APK file through PackageInstaller: it asks for the old package
 * to be uninstalled, then streams the APK into a full-install session and commits it. The
 * uninstall and the commit report to ApkInstallReceiver through one broadcast PendingIntent that
 * carries the package name. The application's isPantryServiceUpdating flag is set while this runs
 * and cleared after the commit or on IOException.
 */
package com.brileno.watchdog.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller

import com.brileno.watchdog.WatchdogApplication

import java.io.FileInputStream
import java.io.IOException

import timber.log.Timber

object PackageUtils {
    /**
     * Extra key under which ApkInstallReceiver reads the package name.
     */
    const val PACKAGE_NAME = "PACKAGE_NAME"

    fun installApk(apkFilePath: String, context: Context, packageName: String) {
        try {
            val watchdogApplication = context.applicationContext as WatchdogApplication
            // This flag tells that PantryService is being updated while the package is reinstalled.
            watchdogApplication.isPantryServiceUpdating = true
            val packageInstaller = context.packageManager.packageInstaller
            val intent = Intent(context, ApkInstallReceiver::class.java)
            intent.putExtra(PACKAGE_NAME, packageName)
            // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses one PendingIntent and
            // replaces its extras with the latest package name.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            try {
                // An uninstall failure is only logged, so the install still goes ahead.
                packageInstaller.uninstall(packageName, pendingIntent.intentSender)
            } catch (e: Exception) {
                Timber.e(e)
            }
            val sessionParams = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            sessionParams.setAppPackageName(packageName)
            val sessionId = packageInstaller.createSession(sessionParams)
            val session = packageInstaller.openSession(sessionId)
            val input = FileInputStream(apkFilePath)
            val out = session.openWrite("mostly-unused", 0, -1)
            val buffer = ByteArray(65536)
            var c: Int
            while (input.read(buffer).also { c = it } != -1) {
                out.write(buffer, 0, c)
            }
            // Syncs the written bytes to the session before the stream is closed and the session
            // is committed.
            session.fsync(out)
            input.close()
            out.close()
            session.commit(pendingIntent.intentSender)
            watchdogApplication.isPantryServiceUpdating = false
            Timber.d("installApk success! apkFilePath = $apkFilePath, context = $context, packageName = $packageName")
        } catch (e: IOException) {
            Timber.e(e)
            (context.applicationContext as WatchdogApplication).isPantryServiceUpdating = false
            // Callers receive the failure as a NullPointerException with the IOException's
            // message.
            throw NullPointerException(e.localizedMessage)
        }
    }
}
