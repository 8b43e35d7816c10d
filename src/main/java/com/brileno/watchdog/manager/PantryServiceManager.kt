/*
 * Launches, stops and restarts the kiosk service app, and can exit the watchdog process itself.
 * Starting resolves the package name and gets its launcher intent. When this app is device owner,
 * it whitelists that package for lock task, then starts the activity with lock task enabled,
 * falling back to a plain start if that throws. Stopping sends SIGKILL to every running process
 * named exactly like the package. The combined restart first schedules an alarm broadcast to
 * WatchdogReceiver five seconds ahead and only then calls System.exit, so that order must be kept.
 */
package com.brileno.watchdog.manager

import android.app.ActivityManager
import android.app.ActivityOptions
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import com.brileno.watchdog.receiver.PantryDeviceAdminReceiver
import com.brileno.watchdog.service.WatchdogService
import java.util.Calendar
import timber.log.Timber

/**
 * True for the package names under which the kiosk service app is installed.
 */
fun isPantryServicePackage(packageName: String?): Boolean =
    packageName == "me.pantre.app" || packageName == "me.pantre.app.no_vending"

object PantryServiceManager {

    /**
     * Relies only on launching the main activity; a false result is logged as an error and
     * returned.
     */
    fun startPantryService(context: Context): Boolean {
        Timber.d("Starting PantryService")
        val success = startPantryServiceMainActivity(context)
        if (success) {
            return true
        }
        Timber.e("Can't launch PantryService")
        return false
    }

    private fun startPantryServiceWithAction(context: Context): Boolean {
        val intent = Intent("me.pantre.app.START_PANTRY_SERVICE")
        var serviceStarted = false
        if (context.packageManager.resolveService(intent, 0) != null) {
            serviceStarted = context.startService(intent) != null
        }
        return serviceStarted
    }

    /**
     * Returns true as soon as a launch intent exists, whether the activity then starts with or
     * without lock task; returns false when the package has no launcher intent.
     */
    fun startPantryServiceMainActivity(context: Context): Boolean {
        val packageManager: PackageManager = context.packageManager
        val packageName = getPantryServicePackageName(context)
        if (packageName == null) {
            Timber.e("Pantry service package not found")
            return false
        }
        val mainIntent = packageManager.getLaunchIntentForPackage(packageName)
        if (mainIntent != null) {
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            startActivityWithLockTask(context, mainIntent, packageName)
            return true
        }
        return false
    }

    /**
     * Device-owner status decides only whether whitelisting is attempted; the activity is launched
     * in either case.
     */
    private fun startActivityWithLockTask(context: Context, activityIntent: Intent, pantryPackage: String) {
        val deviceAdmin = ComponentName(context, PantryDeviceAdminReceiver::class.java)
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

        val isAdminActive = dpm.isAdminActive(deviceAdmin)
        val isDeviceOwner = dpm.isDeviceOwnerApp(context.packageName)

        Timber.d("Check permissions: isAdminActive=%s, isDeviceOwner=%s", isAdminActive, isDeviceOwner)

        if (isDeviceOwner) {
            ensureLockTaskWhitelist(dpm, deviceAdmin, pantryPackage)
        } else {
            Timber.e(
                "PantryWatchdog is NOT a device owner. Please run: adb shell dpm set-device-owner %s/%s",
                context.packageName,
                deviceAdmin.flattenToShortString()
            )
        }

        // Any exception from enabling lock task or from the first start leads to a start without
        // options; an exception from that second start propagates to the caller.
        val options = ActivityOptions.makeBasic()
        try {
            options.setLockTaskEnabled(true)
            context.startActivity(activityIntent, options.toBundle())
            Timber.i("Started PantryService activity with LockTask enabled")
        } catch (e: Exception) {
            Timber.w(e, "Failed to start with LockTask. Starting normally. MainActivity will try startLockTask() itself.")
            context.startActivity(activityIntent)
        }
    }

    /**
     * Skips the call when the package is already permitted. setLockTaskPackages replaces the whole
     * lock task list with just this one package.
     */
    private fun ensureLockTaskWhitelist(dpm: DevicePolicyManager, adminComponent: ComponentName, pantryPackage: String) {
        // Even if isAdminActive returns false,
        // if we are the Device Owner, we can still try to set Lock Task Packages.

        if (dpm.isLockTaskPermitted(pantryPackage)) {
            Timber.d("Package %s is already whitelisted for Lock Task", pantryPackage)
        } else {
            try {
                dpm.setLockTaskPackages(adminComponent, arrayOf(pantryPackage))
                Timber.i("Successfully whitelisted %s for Lock Task", pantryPackage)
            } catch (e: SecurityException) {
                Timber.e(
                    e,
                    "Failed to whitelist for Lock Task. isAdminActive=%s. " +
                    "This can happen when sharedUserId=system causes isAdminActive to return false " +
                    "even though isDeviceOwner=true. MainActivity will fallback to startLockTask().",
                    dpm.isAdminActive(adminComponent)
                )
            } catch (e: Exception) {
                Timber.e(e, "Unexpected error whitelisting for Lock Task")
            }
        }
    }

    /**
     * Called once the kiosk service package has been replaced: starts the new version.
     */
    fun onPantryServicePackageUpdated(context: Context) {
        Timber.i("PantryService package updated")
        startPantryService(context)
    }

    /**
     * Matches processName exactly against the package name, so processes whose names add a suffix
     * are not signalled.
     */
    fun stopPantryService(context: Context) {
        Timber.i("Force-stop PantryService")
        val pantryServicePackage = PantryServiceManager.getPantryServicePackageName(context) ?: return
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = manager.runningAppProcesses
        if (runningAppProcesses != null) {
            for (runningProcessInfo in runningAppProcesses) {
                if (runningProcessInfo.processName == pantryServicePackage) {
                    Process.sendSignal(runningProcessInfo.pid, Process.SIGNAL_KILL)
                }
            }
        }
    }

    /**
     * Starts again immediately after sending the kill signals, without waiting for the processes
     * to exit.
     */
    fun restartPantryService(context: Context) {
        stopPantryService(context)
        startPantryService(context)
    }

    /**
     * Ends the watchdog's whole process; no code after this call runs.
     */
    fun stopPantryWatchdog(context: Context) {
        Timber.i("Stop PantryWatchdog using System.exit(0)")
        System.exit(0)
    }

    /**
     * The alarm is held by AlarmManager outside this process, so it still fires after System.exit
     * and WatchdogReceiver then starts the service.
     */
    fun restartPantryServiceAndWatchdog(context: Context) {
        Timber.i("Restart PantryService and Watchdog")
        stopPantryService(context)
        schedulePantryServiceRestart(context)
        stopPantryWatchdog(context)
    }

    /**
     * Uses request code 0 and the same intent each time, so a repeated call reuses the
     * PendingIntent and replaces the earlier alarm instead of adding one. RTC_WAKEUP at now + 5000
     * ms wakes the device, though delivery may come later than that.
     */
    fun schedulePantryServiceRestart(context: Context) {
        val intent = Intent()
        intent.component = ComponentName(context, "com.brileno.watchdog.receiver.WatchdogReceiver")
        intent.action = WatchdogService.INTENT_ACTION_START_PANTRYSERVICE
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0)
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(System.currentTimeMillis() + 5000)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager[AlarmManager.RTC_WAKEUP, calendar.timeInMillis] = pendingIntent
    }

    /**
     * Prefers the no_vending package when it is installed; otherwise it returns "me.pantre.app"
     * without checking that it is installed.
     */
    fun getPantryServicePackageName(context: Context): String? {
        val infos = context.packageManager.getInstalledPackages(0)
        for (info in infos) {
            if (info.packageName == "me.pantre.app.no_vending") {
                return "me.pantre.app.no_vending"
            }
        }
        return "me.pantre.app"
    }
}
