package com.brileno.watchdog.util

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Process

import com.brileno.kioskapi.preferences.KioskConfiguration
import com.brileno.watchdog.WatchdogConstant
import com.brileno.watchdog.activity.MainActivity
import com.brileno.watchdog.manager.LogManager
import com.brileno.watchdog.manager.PantryServiceManager
import com.brileno.watchdog.manager.PowerManager
import com.brileno.watchdog.manager.ShellManager
import com.brileno.watchdog.manager.UpdateManager
import com.brileno.watchdog.manager.WifiManager
import com.brileno.watchdog.receiver.PantryDeviceAdminReceiver

import io.reactivex.rxjava3.disposables.Disposable

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import timber.log.Timber

object WatchdogUtils {
    var isServiceStarted = false

    private var mKioskConfiguration: KioskConfiguration? = null

    var rebootDisposable: Disposable? = null

    fun rebootTablet(context: Context) = PowerManager.rebootTablet(context)

    fun turnOffTablet() = PowerManager.turnOffTablet()

    /**
     * Starts PantryService.
     *
     * @param context app's context.
     * @return the result reported by PantryServiceManager
     */
    fun startPantryService(context: Context): Boolean = PantryServiceManager.startPantryService(context)

    fun startPantryServiceMainActivity(context: Context): Boolean = PantryServiceManager.startPantryServiceMainActivity(context)

    /**
     * Stops PantryService.
     *
     * @param context app's context.
     */
    fun stopPantryService(context: Context) = PantryServiceManager.stopPantryService(context)

    fun restartPantryService(context: Context) = PantryServiceManager.restartPantryService(context)

    fun stopPantryWatchdog(context: Context) = PantryServiceManager.stopPantryWatchdog(context)

    fun restartPantryServiceAndWatchdog(context: Context) = PantryServiceManager.restartPantryServiceAndWatchdog(context)

    /**
     * Returns the name of the PantryService package.
     *
     * @param context app's context.
     * @return String
     */
    fun getPantryServicePackageName(context: Context): String? = PantryServiceManager.getPantryServicePackageName(context)

    fun updatePantryService(context: Context, fileUrl: String) = UpdateManager.updatePantryService(context, fileUrl)

    fun updateWatchdog(context: Context, fileUrl: String) = UpdateManager.updateWatchdog(context, fileUrl)

    /**
     * Downloads the CM app.
     * @param context app's context.
     */
    fun downloadCMApp(context: Context) = UpdateManager.downloadCMApp(context)

    /**
     * Launch CM application
     */
    fun launchCM(context: Context): Boolean = UpdateManager.launchCM(context)

    /**
     * Takes the screenshot of the current screen.
     *
     * @param context
     * @param email
     */
    fun takeScreenshot(context: Context, email: String?) = LogManager.takeScreenshot(context, email)

    /**
     * Send logs by email
     */
    fun sendLogs(context: Context, email: String?) = LogManager.sendLogs(context, email)

    fun enableWifiService() = WifiManager.enableWifiService()

    fun disableWifiService() = WifiManager.disableWifiService()

    /**
     * Reset wifi service to normal
     */
    fun resetWifiService() = WifiManager.resetWifiService()

    /**
     * Shows watchdog panel on screen
     */
    fun showWatchdogPanel(context: Context) {
        Timber.d("Show watchdog panel.")
        val intent = Intent(context, MainActivity::class.java)
        // Required because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Executes a shell command in the console and returns the console output as a String.
     *
     * @param needRoot set to true if the command needs "SU" permissions
     * @param commands shell command executed.
     * @return String
     */
    fun executeShell(needRoot: Boolean, vararg commands: String): String? = ShellManager.executeShell(needRoot, *commands)

    fun executeMultilineShell(defaultValue: String, needRoot: Boolean, vararg commands: String): String? = ShellManager.executeMultilineShell(needRoot, *commands)

    /**
     * @param context app's context.
     * @param packageName The package name to verify if it exists in the tablet.
     * @return True if found the package name or false if not.
     */
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        // A null name returns false without querying PackageManager.
        if (packageName == null)
            return false
        val packageManager = context.packageManager
        return try {
            // Only whether the lookup succeeds matters. A missing package throws
            // NameNotFoundException, which maps to false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.w("Package %s was not found.", packageName)
            false
        }
    }

    fun isPortraitOrientation(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Returns null only when there is no PackageManager. Otherwise it returns a possibly empty
     * list of apps WatchdogConstant allows deleting.
     */
    fun getApplicationsToRemove(context: Context): List<ApplicationInfo>? {
        val packageManager = context.packageManager ?: return null

        // get a list of installed apps.
        val packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
        val willBeDeletedApplications = mutableListOf<ApplicationInfo>()
        for (packageInfo in packages) {
            if (WatchdogConstant.isPackageDeleteAllowed(packageInfo)) {
                willBeDeletedApplications.add(packageInfo)
            }
        }
        return willBeDeletedApplications
    }

    /**
     * Delete redundant app installed on the tablet
     * @param context app's context
     */
    fun deleteRedundantApplications(context: Context) {
        getApplicationsToRemove(context)?.let { UpdateManager.deleteApplications(it) }
    }

    /**
     * Asks PantryService to drop its inventory DB.
     */
    fun dropInventoryDatabase(context: Context) {
        Timber.i("Sending drop_inventory_db intent to PantryService")
        // The same request goes out under both action names, each limited to me.pantre.app by
        // sendBroadcastToAll.
        val gcmIntent = Intent("MSG_DROP_INVENTORY_DB")
        val serviceIntent = Intent("me.pantre.app.intent.DROP_INVENTORY_DB")
        sendBroadcastToAll(context, gcmIntent)
        sendBroadcastToAll(context, serviceIntent)
    }

    fun orchestrateWipeAllData(context: Context) {
        Timber.i("Orchestrating full wipe. Sending wipe intents to ps-app first...")

        val gcmIntent = Intent("MSG_WIPE_ALL_DATA")
        val serviceIntent = Intent("me.pantre.app.intent.WIPE_ALL_DATA")
        sendBroadcastToAll(context, gcmIntent)
        sendBroadcastToAll(context, serviceIntent)

        // Give it 3 seconds to process intents, then wipe the data
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            wipeAllData(context)
        }, 3000)
    }

    private fun sendBroadcastToAll(context: Context, intent: Intent) {
        // Explicitly tell the OS this is for ps app
        intent.setPackage("me.pantre.app")

        // Send to the current user
        context.sendBroadcastAsUser(intent, Process.myUserHandle())
    }

    fun wipeAllData(context: Context) {
        Timber.i("[WIPE ALL DATA] Force-stopping PS")
        // Stopped first, so it is not running while its data is cleared.
        PantryServiceManager.stopPantryService(context)

        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val adminComponent = ComponentName(context, PantryDeviceAdminReceiver::class.java)

        // Runs whether the policy call reports back or throws, so this app's data is cleared and
        // the tablet reboots in both cases.
        val finishWipeAction = Runnable {
            val success = clearApplicationUserData(context)
            Timber.d("clearApplicationUserData = %s", success)
            rebootTablet(context)
        }

        try {
            // Needs this app to be the device-policy admin for adminComponent. The callback runs
            // on the main executor whether or not clearing succeeded.
            dpm.clearApplicationUserData(adminComponent, "me.pantre.app", context.mainExecutor) { packageNameCleared, succeeded ->
                Timber.d("onApplicationUserDataCleared() called with: packageNameCleared = [$packageNameCleared], succeeded = [$succeeded]")
                finishWipeAction.run()
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception during clearApplicationUserData")
            finishWipeAction.run()
        }
    }

    private fun clearApplicationUserData(context: Context): Boolean {
        var clearSucceeded = true
        // This is the watchdog's own data directory, not the data of me.pantre.app.
        val appDataDir = context.dataDir

        // Delete one by one
        val files = appDataDir.listFiles()
        files?.forEach { file ->
            // Safety check: ensure we don't delete the lib entry
            if (file.name != "lib") {
                if (file.isDirectory) {
                    try {
                        clearSucceeded = clearSucceeded and deleteDirectoryManually(file)
                    } catch (e: IOException) {
                        Timber.e(e)
                        clearSucceeded = false
                    }
                } else {
                    // "and" does not short-circuit, so every file is still deleted after an
                    // earlier failure, and a single failure keeps the result false.
                    clearSucceeded = clearSucceeded and file.delete()
                }
            }
        }
        return clearSucceeded
    }

    // Recursively deletes a directory and its contents
    private fun deleteDirectoryManually(directory: File): Boolean {
        // A directory that is already gone counts as deleted.
        if (!directory.exists()) return true
        var success = true
        val files = directory.listFiles()
        files?.forEach { file ->
            if (file.isDirectory) success = success and deleteDirectoryManually(file)
            else success = success and file.delete()
        }
        // The directory itself is deleted even if some child deletion failed.
        return directory.delete() && success
    }

    /**
     * Saves the data of the given stream to the specified file, converting CRLF line endings to LF.
     *
     * @param input The InputStream containing the file data.
     * @param fileName The destination file path to save the data to.
     * @return The saved file, or null if the file could not be created or fully written.
     */
    fun saveFile(input: InputStream?, fileName: String): File? {
        val file = File(fileName)
        var output: FileOutputStream? = null
        return try {
            // An existing file is overwritten from the start. If the file cannot be created, the
            // input is closed and null is returned.
            if (!file.exists() && !file.createNewFile()) {
                input?.close()
                return null
            }
            output = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var read: Int
            // A CR that ends a chunk waits for the next one, so a CRLF split between chunks is
            // converted too.
            var pendingCarriageReturn = false
            while (input!!.read(buffer).also { read = it } != -1) {
                // Each chunk of up to 1,024 bytes is decoded byte for byte (ISO-8859-1), has CRLF
                // replaced by LF, and is re-encoded, so a multi-byte character split between chunks
                // comes out unchanged. For example, "a\r\nb" (4 bytes) is written as "a\nb" (3 bytes).
                var str = String(buffer, 0, read, Charsets.ISO_8859_1)
                if (pendingCarriageReturn) str = "\r" + str
                pendingCarriageReturn = str.endsWith("\r")
                if (pendingCarriageReturn) str = str.dropLast(1)
                val strBuffer = str.replace("\r\n", "\n")
                val byteBuffer = strBuffer.toByteArray(Charsets.ISO_8859_1)
                output.write(byteBuffer)
            }
            if (pendingCarriageReturn) output.write('\r'.code)
            file
        } catch (e: IOException) {
            Timber.e(e)
            // After an IOException the file is incomplete, so null is returned.
            null
        } finally {
            try {
                // Both streams are closed on every path, and output is flushed before it is
                // closed.
                input?.close()
                if (output != null) {
                    output.flush()
                    output.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
